/*
 * Holds one shape choice for the adapter: a shape type, its drawable, and selection and
 * confirmation flags that AdapterShapeContainer shows when it draws. Confirmation is not a
 * constructor argument, so it starts false until setIsConfirmed is called.
 */
package com.hihonor.aod.ui;

import android.graphics.drawable.Drawable;

public class AdapterShapeInfo {
    /**
     * The shape types are the six constants from 0 to 5. The constructor and setShapeType accept
     * any int without checking it against them.
     */
    public static final int SHAPE_TYPE_HORIZONTAL_RECTANGLE = 0;

    public static final int SHAPE_TYPE_VERTICAL_RECTANGLE = 1;

    public static final int SHAPE_TYPE_SQUARE = 2;

    public static final int SHAPE_TYPE_CIRCLE = 3;

    public static final int SHAPE_TYPE_VERTICAL_OVAL = 4;

    public static final int SHAPE_TYPE_HORIZONTAL_OVAL = 5;

    private boolean mIsSelected;

    private boolean mIsConfirmed;

    private int mShapeType;

    private Drawable mShapeDrawable;

    public AdapterShapeInfo(boolean isSelected, int shapeType, Drawable shapeDrawable) {
        mIsSelected = isSelected;
        mShapeType = shapeType;
        mShapeDrawable = shapeDrawable;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    public int getShapeType() {
        return mShapeType;
    }

    public void setShapeType(int shapeType) {
        mShapeType = shapeType;
    }

    public Drawable getShapeDrawable() {
        return mShapeDrawable;
    }

    public void setShapeDrawable(Drawable shapeDrawable) {
        mShapeDrawable = shapeDrawable;
    }

    public void setIsConfirmed(boolean isConfirmed) {
        mIsConfirmed = isConfirmed;
    }

    public boolean getIsConfirmed() {
        return mIsConfirmed;
    }
}
