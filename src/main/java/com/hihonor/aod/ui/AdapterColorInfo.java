/*
 * Holds one color style entry for the adapter: a selection flag, style name, color name and
 * drawable. The selection flag and drawable can be replaced later. AdapterColorContainer reads the
 * selection and the color name when it draws.
 */
package com.hihonor.aod.ui;

import android.graphics.drawable.Drawable;

/**
 * Color style option of an adapter item.
 *
 */
class AdapterColorInfo {
    private boolean mIsSelected;

    private String mStyleName;

    private String mColorName;

    private Drawable mColorDrawable;

    /**
     * The argument order puts the drawable before the color name.
     */
    public AdapterColorInfo(boolean isSelected, String styleName, Drawable colorDrawable, String colorName) {
        mIsSelected = isSelected;
        mStyleName = styleName;
        mColorDrawable = colorDrawable;
        mColorName = colorName;
    }

    public void setIsSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }

    public boolean getIsSelected() {
        return mIsSelected;
    }

    public String getStyleName() {
        return mStyleName;
    }

    public String getColorName() {
        return mColorName;
    }

    public Drawable getColorDrawable() {
        return mColorDrawable;
    }

    public void setColorDrawable(Drawable colorDrawable) {
        mColorDrawable = colorDrawable;
    }
}
