package com.hihonor.aod.ui;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Stands in for the vendor framework's interpolators, which the code loads by their numeric ids
 * in the vendor resource package 0x02 that the stock framework lacks: an ease-in-out curve.
 */
@Implements(AnimationUtils.class)
public class ShadowVendorInterpolator {
    @Implementation
    protected static Interpolator loadInterpolator(Context context, int id) {
        if ((id >>> 24) == 0x02) {
            return new AccelerateDecelerateInterpolator();
        }
        return reflector(Real.class).loadInterpolator(context, id);
    }

    @ForType(AnimationUtils.class)
    interface Real {
        @Static
        @Direct
        Interpolator loadInterpolator(Context context, int id);
    }
}
