/*
 * Holds one thumbnail bitmap for the clip selection list, which calculateAddData fills.
 */
package com.hihonor.aod.ui.clip;

import android.graphics.Bitmap;

/**
 * 剪切列表数据实体类
 */
public class ClipImgEntry {
    private Bitmap mScaledBitmap;

    public Bitmap getScaledBitmap() {
        return mScaledBitmap;
    }

    public void setScaledBitmap(Bitmap scaledBitmap) {
        this.mScaledBitmap = scaledBitmap;
    }

}
