package com.hihonor.aod.ui;

import android.content.res.Resources;
import android.view.PointerIcon;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the vendor framework's pointer_dark_circle_icon, which BaseActivity and
 * BasePreferenceActivity load by name and which the stock framework lacks: no custom icon.
 */
@Implements(PointerIcon.class)
public class ShadowVendorPointerIcon {
    @Implementation
    protected static PointerIcon load(Resources resources, int resourceId) {
        return null;
    }
}
