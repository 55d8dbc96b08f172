/*
 * Read-only result pairing a resource id with its bitmap, which may be null.
 */
package com.hihonor.aod.algorithm;

import android.graphics.Bitmap;

public class ResIdAndBitmap {
    private int mResId;

    private Bitmap mBitmap;

    ResIdAndBitmap(int resId, Bitmap bitmap) {
        mResId = resId;
        mBitmap = bitmap;
    }

    public int getResId() {
        return mResId;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
