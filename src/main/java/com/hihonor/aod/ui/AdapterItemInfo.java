/*
 * Holds the state of one theme item for the adapter. It carries selection and confirmation flags
 * that AdapterItemContainer reflects when it draws, a background-drawn flag, and the HnThemeInfo
 * given at construction, which cannot be replaced. The background-drawn flag starts false and
 * changes only through its setter.
 */
package com.hihonor.aod.ui;

import com.hihonor.aod.utils.AodPreferenceManager;

/**
 * AdapterItemInfo
 *
 */
public class AdapterItemInfo {
    private boolean mIsSelected;

    private boolean mIsConfirmed;

    private boolean mIsBackgroundDrawed;

    /**
     * AdapterItemContainer reads this to decide whether the dynamic icon shows.
     */
    private AodPreferenceManager.HnThemeInfo mHnThemeInfo;

    public AdapterItemInfo(boolean isSelected, boolean isConfirmed,
        AodPreferenceManager.HnThemeInfo hnThemeInfo) {
        mIsSelected = isSelected;
        mIsConfirmed = isConfirmed;
        mHnThemeInfo = hnThemeInfo;
    }

    public void setIsSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }

    public boolean getIsSelected() {
        return mIsSelected;
    }

    public void setIsConfirmed(boolean isConfirmed) {
        mIsConfirmed = isConfirmed;
    }

    public boolean getIsConfirmed() {
        return mIsConfirmed;
    }

    public void setIsBackgroundDrawed(boolean isBackgroundDrawed) {
        mIsBackgroundDrawed = isBackgroundDrawed;
    }

    public boolean getIsBackgroundDrawed() {
        return mIsBackgroundDrawed;
    }

    public AodPreferenceManager.HnThemeInfo getHnThemeInfo() {
        return mHnThemeInfo;
    }
}
