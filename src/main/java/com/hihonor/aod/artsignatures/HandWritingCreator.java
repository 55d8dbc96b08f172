/*
 * Builds the handwriting-style signature bitmap and caches one result. It follows the same flow as
 * the graffiti creator: the cache is cleared on a change of scaled size or scale, the input state
 * is checked through AodTool, colors come from a resource array, and AodTool draws the image. The
 * color array differs in that its last slot holds a separate shadow color read from near the end
 * of the resource array.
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

class HandWritingCreator extends ArtSignatureCreator {
    private static final String TAG = "HandWritingCreator";

    private static final int SHIFT_FOR_IMAGE = 4;

    private static final int DECREASE_FOR_IMAGE = 4;

    /**
     * The shadow color is read from the entry this many positions before the end of the resource
     * array.
     */
    private static final int SHIFT_OF_SHADOW = 3;

    private static final int START_INDEX_OF_COLOR = 1;

    /**
     * 上一次的尺寸
     */
    private Size mLastSize = new Size(0, 0);

    /**
     * 上一次的缩放比例
     */
    private float mLastScale = 0.0F;

    private Bitmap mBitmap = null;

    @Override
    void clear() {
        mBitmap = null;
    }

    @Override
    List<Bitmap> getBitmaps(Activity activity, View preview, int zIndex) {
        if (mBitmap != null) {
            return Collections.singletonList(mBitmap);
        }

        return new ArrayList<>(0);
    }

    @Override
    Bitmap getBitmap(ArtSignatureParam params, int width, int height) {
        Context context = GlobalContext.getContext();
        float scale = ArtSignatureConstValues.getScale(context);
        if (mLastSize.getWidth() != (int) (width * scale)
                || mLastSize.getHeight() != (int) (height * scale) || mLastScale != scale) {
            HnLog.i(TAG, "clear bitmap as size or scale change or new HandWritingCreator");
            mBitmap = null;
        }

        mLastScale = scale;

        if (mBitmap != null) {
            return mBitmap;
        }

        // Returns null when AodTool reports state 0, because mBitmap is known to be null here.
        if (AodTool.getInputStrState(params.getInputText(), 2) == 0) {
            return mBitmap;
        }

        Resources resources = context.getResources();
        if (resources == null) {
            HnLog.w(TAG, "resources is null");
            return mBitmap;
        }

        TypedArray currentColors = null;
        int[] colorsArray;
        try {
            currentColors = resources.obtainTypedArray(params.getColorResourceId());
            // The array has length - 4 slots: length - 5 colors from indices 1 onward plus one
            // shadow slot at the end. With 10 entries that is 6 slots, indices 1 to 5 filling
            // slots 0 to 4.
            colorsArray = new int[currentColors.length() - DECREASE_FOR_IMAGE];

            for (int i = START_INDEX_OF_COLOR; i < currentColors.length() - SHIFT_FOR_IMAGE;
                    i++) {
                colorsArray[i - START_INDEX_OF_COLOR] =
                        ContextCompat.getColor(context, currentColors.getResourceId(i, 0));
            }

            // With 10 entries the shadow comes from index 7 and goes into slot 10 - 1 - 4 = 5, the
            // last slot of the array.
            int shadowColor = ContextCompat.getColor(context, currentColors.getResourceId(
                    currentColors.length() - SHIFT_OF_SHADOW, 0));
            colorsArray[currentColors.length() - START_INDEX_OF_COLOR - DECREASE_FOR_IMAGE] =
                    shadowColor;
        } finally {
            if (currentColors != null) {
                currentColors.recycle();
            }
        }

        // Stored only after the colors are read, so a skipped build keeps the old size for the
        // next cache check.
        mLastSize = new Size((int) (width * scale), (int) (height * scale));
        HnLog.i(TAG, "params: " + params.toString() + " size: " + mLastSize.toString()
                + " scale: " + mLastScale);
        mBitmap = AodTool.createHandWritingAod(context, params.getInputText(), colorsArray,
                mLastSize, MAX_HEIGHT);
        return mBitmap;
    }

    @Override
    int isInputValid(String inputText) {
        int inputState = AodTool.getInputStrState(inputText, 2);
        // Uses the same mapping as the graffiti creator: states 0 and 1 give 0, state 100 gives 1,
        // and others give 2.
        if (inputState == 0 || inputState == 1) {
            return 0;
        }
        if (inputState == 100) {
            return 1;
        }
        return 2;
    }
}
