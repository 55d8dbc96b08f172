/*
 * Holds one alignment choice for a list adapter: two bitmap resource ids, a child name and a
 * selection flag. The selection flag is the only field that can change after construction.
 */
package com.hihonor.aod.ui;

/**
 * Alignment option of an adapter item.
 *
 */
public class AdapterAlignmentInfo {
    private int mBitmapId;

    private int mLightBitmapId;

    private boolean mIsSelected;

    private String mChildName;

    /**
     * Package-private, so only classes in com.hihonor.aod.ui can create these.
     */
    AdapterAlignmentInfo(int bitmapId, int lightBitmapId, boolean isSelected, String childName) {
        mBitmapId = bitmapId;
        mLightBitmapId = lightBitmapId;
        mIsSelected = isSelected;
        mChildName = childName;
    }

    public int getBitmapId() {
        return mBitmapId;
    }

    public int getLightBitmapId() {
        return mLightBitmapId;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }

    public String getChildName() {
        return mChildName;
    }
}
