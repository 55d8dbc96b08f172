/*
 * Wraps an existing Resources and, once custom colour values are set, makes getColor return them
 * in place of five named color resources of the given package. Every other id, or every id when no
 * values are set, goes to the normal lookup.
 */
package com.hihonor.aod.algorithm.graphicsaod;

import android.content.res.Resources;

public class ResourcesOverride extends Resources {

    private static final String[] CUSTOM_COLOR_NAMES =
            { "colorOneOfAnimationAod",
              "colorTwoOfAnimationAod",
              "colorThreeOfAnimationAod",
              "colorFourOfAnimationAod",
              "colorFiveOfAnimationAod"};

    private static final String DEF_TYPE = "color";
    private String mPackageName;
    private int[] mCustomColorValues;

    public ResourcesOverride(Resources res, String packageName) {
        super(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration());
        mPackageName = packageName;
    }

    public void setCustomColorValues(int[] values) {
        if (values != null) {
            // Copies the array so later changes by the caller do not alter the override; passing
            // null turns the override off.
            mCustomColorValues = values.clone();
        } else {
            mCustomColorValues = null;
        }
    }

    @Override
    public int getColor(int id, Theme theme) throws NotFoundException {
        if (mCustomColorValues == null) {
            return super.getColor(id, theme);
        }
        // Names and values are paired by position up to the shorter array, so with three values
        // only the first three names are overridden; each name is resolved to an id on every call.
        for (int i = 0; i < CUSTOM_COLOR_NAMES.length && i < mCustomColorValues.length; i++) {
            if (id == getIdentifier(CUSTOM_COLOR_NAMES[i], DEF_TYPE, mPackageName)) {
                return mCustomColorValues[i];
            }
        }
        return super.getColor(id, theme);
    }
}
