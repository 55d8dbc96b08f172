/*
 * Base activity that, after standard creation, sets the window's pointer icon to the platform
 * drawable named pointer_dark_circle_icon, which is looked up by name.
 */
package com.hihonor.aod.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.PointerIcon;

public class BaseActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setPointerIcon(PointerIcon.load(getResources(),
            Resources.getSystem().getIdentifier("pointer_dark_circle_icon", "drawable", "android")));
    }
}
