/*
 * Preference-screen counterpart of BaseActivity: after standard creation it sets the window's
 * pointer icon to the platform drawable named pointer_dark_circle_icon, resolved by name at
 * runtime.
 */
package com.hihonor.aod.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.PointerIcon;

public class BasePreferenceActivity extends PreferenceActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setPointerIcon(PointerIcon.load(getResources(),
            Resources.getSystem().getIdentifier("pointer_dark_circle_icon", "drawable", "android")));
    }
}
