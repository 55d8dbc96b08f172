package com.hihonor.aod.ui;

/**
 * One page of the vertical-fold settings pager: type 1 is the inner screen page, type 2 the outer
 * one.
 */
public class AodSettingsVertFoldInfo {
    private final int mType;

    private final boolean mSelected;

    /**
     * @param type page type, 1 inner screen, 2 outer screen
     * @param selected whether this page is the one shown first
     */
    public AodSettingsVertFoldInfo(int type, boolean selected) {
        mType = type;
        mSelected = selected;
    }

    public int getType() {
        return mType;
    }
}
