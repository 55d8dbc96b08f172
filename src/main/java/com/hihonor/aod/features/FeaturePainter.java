package com.hihonor.aod.features;

import android.graphics.Bitmap;

/**
 * Feature painter interface.
 */
public interface FeaturePainter {
    /**
     * Draw icon into byte array.
     *
     * @param dest dest
     * @param offset offset
     * @return true if the icons were written into the array, otherwise false.
     */
    boolean draw(byte[] dest, int offset);

    /**
     * Get bitmap by index.
     *
     * @param index index [0, 4]
     * @return failed: return null or error otherwise return bitmap.
     */
    Bitmap getFpIconByIndex(int index);
}
