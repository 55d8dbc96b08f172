package com.hihonor.aod.ui;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stands in for the vendor framework's theme 33947657, which the black-and-white settings screen
 * applies by its numeric id in the vendor resource package 0x02 that the stock framework lacks: a
 * stock light theme with no action bar, as the screen sets its own toolbar.
 */
@Implements(Resources.Theme.class)
public class ShadowVendorTheme {
    @RealObject
    private Resources.Theme mRealTheme;

    @Implementation
    protected void applyStyle(int resId, boolean force) {
        int style = (resId >>> 24) == 0x02 ? android.R.style.Theme_Material_Light_NoActionBar : resId;
        reflector(Real.class, mRealTheme).applyStyle(style, force);
    }

    @ForType(Resources.Theme.class)
    interface Real {
        @Direct
        void applyStyle(int resId, boolean force);
    }
}
