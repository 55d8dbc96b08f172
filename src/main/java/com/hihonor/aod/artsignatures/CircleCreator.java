/*
 * Produces a ring-shaped pattern from the input text through AodTool.createCircleAod and caches
 * the resulting bitmap. getBitmap drops the cache when the scaled target size or the scale
 * changes, checks the input state, collects colours from the selected colour array and then draws.
 * getBitmaps only returns that cache, so it gives an empty list until getBitmap has drawn
 * something, and again after clear.
 */
package com.hihonor.aod.artsignatures;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.Size;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.hihonor.aod.algorithm.AodTool;
import com.hihonor.aod.artsignatures.ui.ArtSignatureConstValues;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用于绘制环形图样的绘制类
 *
 */
class CircleCreator extends ArtSignatureCreator {
    /**
     * Colour entries start at index 1; entry 0 of the colour array is not part of the pattern.
     */
    private static final int START_INDEX_OF_COLOR = 1;

    // 颜色数组末尾非图样颜色项的偏移
    private static final int SHIFT_FOR_IMAGE = 4;

    /**
     * One leading entry plus SHIFT_FOR_IMAGE trailing entries are excluded. For example, a
     * 10-entry array gives 10 - 5 = 5 colours taken from indexes 1 to 5, because the loop stops
     * before 10 - 4 = 6.
     */
    private static final int DECREASE_FOR_IMAGE = 5;

    private static final String TAG = "CircleCreator";

    // 记录上一次绘制图样时的宽度与高度
    private Size mLastSize = new Size(0, 0);

    // 记录上一次绘制图样时的缩放尺寸
    private float mLastScale = 0f;
    private Bitmap mBitmap = null;

    @Override
    void clear() {
        HnLog.i(TAG, "clear");
        mBitmap = null;
    }

    @Override
    List<Bitmap> getBitmaps(Activity page, View view, int imageWidth) {
        if (mBitmap != null) {
            return Collections.singletonList(mBitmap);
        }
        return new ArrayList<>(0);
    }

    @Override
    Bitmap getBitmap(ArtSignatureParam param, int width, int height) {
        Context applicationContext = GlobalContext.getContext();
        float scale = ArtSignatureConstValues.getScale(applicationContext);
        // Sizes are compared after scaling and truncating to int, matching how mLastSize is stored
        // below, so a scale change alone also forces a redraw.
        if (mLastSize.getWidth() != (int) (width * scale) ||
            mLastSize.getHeight() != (int) (height * scale) || mLastScale != scale) {
            HnLog.i(TAG, "clear bitmap as size or scale change or new CircleCreator");
            mBitmap = null;
        }
        // The scale is recorded before the early returns, while mLastSize is updated only after
        // colours are read, just before drawing.
        mLastScale = scale;
        if (mBitmap != null) {
            HnLog.i(TAG, "no need to change");
            return mBitmap;
        }
        // A state of 0 stops drawing; the returned cache may be null here because it may have just
        // been cleared above.
        int state = AodTool.getInputStrState(param.getInputText(), 3);
        if (state == 0) {
            HnLog.w(TAG, "input is null");
            return mBitmap;
        }
        Resources resources = applicationContext.getResources();
        if (resources == null) {
            HnLog.w(TAG, "resources is null");
            return mBitmap;
        }
        int[] colors;
        TypedArray totalColors = null;
        try {
            totalColors = resources.obtainTypedArray(param.getColorResourceId());
            int length = totalColors.length() - DECREASE_FOR_IMAGE;
            colors = new int[length];
            // Element i goes to colors[i - 1], so the first pattern colour lands at position 0.
            for (int i = START_INDEX_OF_COLOR; i < totalColors.length() - SHIFT_FOR_IMAGE; i++) {
                colors[i - 1] = ContextCompat.getColor(applicationContext,
                    totalColors.getResourceId(i, 0));
            }
        } finally {
            if (totalColors != null) {
                totalColors.recycle();
            }
        }
        mLastSize = new Size((int) (width * scale), (int) (height * scale));
        HnLog.i(TAG, "params: " + param.toString() + " size: " + mLastSize.toString() +
            " scale: " + mLastScale);
        mBitmap = AodTool.createCircleAod(applicationContext, param.getInputText(), colors, mLastSize,
            MAX_HEIGHT);
        return mBitmap;
    }

    @Override
    int isInputValid(String currentText) {
        // 校验输入的文本是否合理
        int state = AodTool.getInputStrState(currentText, 3);
        // Maps the AodTool state to a result: states 0 and 1 give 0, state 30 gives 1, and any
        // other state gives 2.
        return (state != 0 && state != 1)
            ? ((state == 30) ? 1 : 2) : 0;
    }
}
