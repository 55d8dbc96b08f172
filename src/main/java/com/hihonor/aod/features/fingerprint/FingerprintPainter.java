/*
 * Renders the in-screen fingerprint icon frames from FP_IMAGES at their native size, without tint
 * or scaling. The result is either a vertical strip of all frames copied into a byte array, or one
 * frame bitmap. drawFpBitmap first stores the intrinsic size of the first frame in shared fields.
 * buildBitmapForDraw and drawFpImage then use these fields for the bitmap size and each frame's
 * bounds, so drawFpBitmap must set them before calling either.
 */
package com.hihonor.aod.features.fingerprint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.hihonor.aod.doze.ApSolutionUtil;
import com.hihonor.aod.features.FeaturePainter;
import com.hihonor.aod.utils.AnalogClockUtil;
import com.hihonor.aod.utils.BitmapUtils;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;

/**
 * Draw fp.
 */
public class FingerprintPainter implements FeaturePainter {
    private static final String TAG = FingerprintPainter.class.getCanonicalName();

    private Context mContext;
    private int mDrawableWidth;
    private int mDrawableHeight;

    /**
     * Constructor.
     *
     * @param context FingerprintPainter context.
     */
    public FingerprintPainter(Context context) {
        mContext = context;
    }

    @Override
    public boolean draw(byte[] dest, int offset) {
        if (mContext == null || dest == null || offset < 0) {
            HnLog.e(TAG, "Invalid context, dest or offset");
            return false;
        }
        Bitmap fpBitmap = drawFpBitmap(true, 0);
        // The copy uses the bitmap's own config, which buildBitmapForDraw picked from the clock
        // type.
        boolean result = BitmapUtils.fillBitmapToArray(fpBitmap, dest, offset, fpBitmap.getConfig());
        fpBitmap.recycle();
        return result;
    }

    private Bitmap buildBitmapForDraw(int count, boolean isSupportApSolution,
                                      int frameWidth, int frameHeight) {
        // The config stays RGB_565 unless colour AOD is enabled and the extended clock type is 2,
        // 4, 5, 6 or 7, which switch it to ARGB_8888.
        Bitmap.Config config = Bitmap.Config.RGB_565;
        if (FpConfig.IS_COLOR_AOD_ENABLE) {
            if (AnalogClockUtil.getExtendClockType(mContext) == 2
                    || AnalogClockUtil.getExtendClockType(mContext) == 4
                    || AnalogClockUtil.getExtendClockType(mContext) == 5
                    || AnalogClockUtil.getExtendClockType(mContext) == 6
                    || AnalogClockUtil.getExtendClockType(mContext) == 7) {
                config = Bitmap.Config.ARGB_8888;
            }
        }
        Bitmap bitmap;
        // A single frame under the AP solution is exactly the drawable's size. Anything else is
        // FP_IMAGE_WIDTH wide and one FP_IMAGE_HEIGHT per frame tall.
        if (isSupportApSolution && (count == 1)) {
            bitmap = Bitmap.createBitmap(frameWidth, frameHeight, config);
        } else {
            bitmap = Bitmap.createBitmap(FpConfig.FP_IMAGE_WIDTH,
                    FpConfig.FP_IMAGE_HEIGHT * count, config);
        }
        bitmap.setDensity(MultiDpiUtil.SRC_DENSITY);
        return bitmap;
    }

    private void drawFpImage(int index, int offsetLeft, int offsetTop,
            Canvas canvas) {
        if (index >= FpConfig.FP_IMAGES.size()) {
            return;
        }
        Drawable drawable = mContext.getResources().getDrawableForDensity(
                FpConfig.FP_IMAGES.get(index), MultiDpiUtil.SRC_DENSITY, null);
        // The bounds start at the frame's offset and span the intrinsic size, so the drawable is
        // drawn unscaled.
        Rect boundsRect = new Rect(offsetLeft, offsetTop,
                mDrawableWidth + offsetLeft,
                mDrawableHeight + offsetTop);
        drawable.setBounds(boundsRect);
        drawable.draw(canvas);
    }

    @Override
    public Bitmap getFpIconByIndex(int index) {
        if (index < 0 || index > FpConfig.FP_IMAGES.size() || mContext == null) {
            HnLog.e(TAG, "getFpIconByIndex get invalid parameter index: "
                    + index + ", mContext: " + mContext);
            return null;
        }

        return drawFpBitmap(false, index);
    }

    /**
     * Draw fp.
     *
     * @param isAllNeeded If get single bitmap, false.
     * @param index       If get single bitmap, index.
     * @return bitmap.
     */
    private Bitmap drawFpBitmap(boolean isAllNeeded, int index) {
        Drawable drawable = mContext.getResources().getDrawableForDensity(
                FpConfig.FP_IMAGES.get(0), MultiDpiUtil.SRC_DENSITY, null);
        mDrawableWidth = drawable.getIntrinsicWidth();
        mDrawableHeight = drawable.getIntrinsicHeight();

        int count = isAllNeeded ? FpConfig.FP_IMAGE_COUNT : 1;
        boolean isSupportApSolution = ApSolutionUtil.isSupportApSolution();
        Bitmap bitmap = buildBitmapForDraw(count, isSupportApSolution, mDrawableWidth, mDrawableHeight);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDensity(MultiDpiUtil.SRC_DENSITY);
        // Without the AP solution the drawable is centred: a 120 pixel icon in a 208 pixel frame
        // sits (208 - 120) / 2 = 44 pixels in from the left and top.
        int left = isSupportApSolution ? 0 : (FpConfig.FP_IMAGE_WIDTH
                - mDrawableWidth) / 2;
        int top = isSupportApSolution ? 0 : (FpConfig.FP_IMAGE_HEIGHT
                - mDrawableHeight) / 2;

        if (isAllNeeded) {
            // Frames stack downward one FP_IMAGE_HEIGHT apart, each keeping the same horizontal
            // offset.
            for (int i = 0; i < FpConfig.FP_IMAGE_COUNT; i++) {
                drawFpImage(i, left, top, canvas);
                top += FpConfig.FP_IMAGE_HEIGHT;
            }
        } else {
            drawFpImage(index, left, top, canvas);
        }
        return bitmap;
    }
}
