/*
 * Produces the dynamic-style signature as a list of bitmap variants and returns the one chosen by
 * a style index. The whole list is generated at once by AodTool from the input text, a color array
 * read from a resource array, and the scaled target size, and then cached. A cache hit needs the
 * same scaled width, height and scale as the last call. onStyleClicked advances the index, and
 * while the screen is off the index comes from saved preferences instead. isInputValid maps the
 * AodTool input state to 0, 1 or 2.
 */
package com.hihonor.aod.artsignatures;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.Size;
import android.view.Display;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.hihonor.aod.algorithm.AodTool;
import com.hihonor.aod.artsignatures.ui.ArtSignatureConstValues;
import com.hihonor.aod.settings.AODPreferenceManager;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

class DynamicCreator extends ArtSignatureCreator {
    private static final String TAG = "DynamicCreator";
    private static final int SHIFT_FOR_IMAGE = 4;
    private static final int DECREASE_FOR_IMAGE = 5;
    private static final int START_INDEX_OF_COLOR = 1;

    /** 上一次的尺寸 */
    private Size mLastSize = new Size(0, 0);

    /** 上一次的缩放比例 */
    private float mLastScale = 0.0F;

    /** 样式Index */
    private int mIndex = 0;

    /** 缓存 */
    private List<Bitmap> mBitmaps = new ArrayList<>();

    @Override
    void clear() {
        mBitmaps.clear();
    }

    @Override
    List<Bitmap> getBitmaps(Activity activity, View preview, int zIndex) {
        HnLog.i(TAG, "getBitmaps: size: " + mBitmaps.size());
        // Returns the cached list itself, not a copy, so it is empty until getBitmap has generated
        // variants.
        return mBitmaps;
    }

    @Override
    Bitmap getBitmap(ArtSignatureParam params, int width, int height) {
        Context context = GlobalContext.getContext();
        float scale = ArtSignatureConstValues.getScale(context);
        // Width, height and scale are compared; a change in any of them clears the cache.
        if (mLastSize.getWidth() != (int) (width * scale)
                || mLastSize.getHeight() != (int) (height * scale) || mLastScale != scale) {
            HnLog.i(TAG, "clear bitmaps as size or scale change or new DynamicCreator");
            mBitmaps.clear();
        }

        // The scale is recorded before any early return, while mLastSize is only set after
        // generation succeeds.
        mLastScale = scale;
        AODPreferenceManager manager = new AODPreferenceManager(context);
        // Only when the screen is off (STATE_OFF) is the index taken from preferences. Otherwise
        // it keeps the value advanced by onStyleClicked.
        if (UiUtils.getCurrentScreenState(context) == Display.STATE_OFF) {
            mIndex = manager.getSignaturePicIndex();
        }

        // On a cache hit no input check or generation happens.
        Bitmap bitmap = getBitmap(mBitmaps, mIndex);
        if (bitmap != null) {
            HnLog.i(TAG, "get bitmap from cache");
            return bitmap;
        }

        // A state of 0 from AodTool means no bitmap is built and null is returned.
        if (AodTool.getInputStrState(params.getInputText(), SHIFT_FOR_IMAGE,
                CommonUtils.isChinaVersion()) == 0) {
            HnLog.w(TAG, "input is empty");
            return null;
        }

        Resources resources = context.getResources();
        if (resources == null) {
            HnLog.w(TAG, "resources is null");
            return null;
        }

        TypedArray currentColors = null;
        int[] colorsArray;
        try {
            currentColors = resources.obtainTypedArray(params.getColorResourceId());
            // Skips the first entry and the last SHIFT_FOR_IMAGE entries of the color array; with
            // 10 entries the array gets 10 - 4 - 1 = 5 slots, filled from indices 1 to 5.
            colorsArray = new int[currentColors.length() - SHIFT_FOR_IMAGE - 1];
            for (int i = START_INDEX_OF_COLOR; i < currentColors.length() - SHIFT_FOR_IMAGE; i++) {
                colorsArray[i - START_INDEX_OF_COLOR] =
                        ContextCompat.getColor(context, currentColors.getResourceId(i, 0));
            }
        } finally {
            if (currentColors != null) {
                // The TypedArray is recycled in finally so it is released even if a color lookup
                // throws.
                currentColors.recycle();
            }
        }

        mLastSize = new Size((int) (width * scale), (int) (height * scale));
        boolean isChinaVersion = CommonUtils.isChinaVersion();
        HnLog.i(TAG, "params: " + params + " size: " + mLastSize + " scale: " + mLastScale
                + ", isChinaVersion " + isChinaVersion);
        // Replaces the cache with the new list, whose length decides how mIndex wraps.
        mBitmaps = AodTool
                .createDynamicLayoutAod(params.getInputText(), colorsArray, mLastSize, MAX_HEIGHT,
                        isChinaVersion, ArtSignatureConstValues.isVariationFont());
        HnLog.i(TAG, "getBitmap: size: " + mBitmaps.size());
        return getBitmap(mBitmaps, mIndex);
    }

    /**
     * Picks position modulo the list size, e.g. index 7 over 3 bitmaps gives 1; an empty list
     * gives index -1 and a null result.
     */
    private Bitmap getBitmap(List<Bitmap> bitmaps, int position) {
        if (bitmaps == null) {
            return null;
        }
        int targetIndex = -1;
        if (bitmaps.size() > 0) {
            targetIndex = position % bitmaps.size();
        }
        if (targetIndex < 0 || targetIndex >= bitmaps.size()) {
            HnLog.e(TAG, "position " + targetIndex + "is out of range");
            return null;
        }
        return bitmaps.get(targetIndex);
    }

    @Override
    int isInputValid(String inputText) {
        int inputState = AodTool.getInputStrState(inputText, SHIFT_FOR_IMAGE,
                CommonUtils.isChinaVersion());
        // States 0 and 1 map to 0, states 30 and 50 map to 1, and every other state maps to 2.
        if (inputState == 0 || inputState == 1) {
            return 0;
        }
        if (inputState == 30 || inputState == 50) {
            return 1;
        }
        return 2;
    }

    @Override
    void onStyleClicked() {
        mIndex++;
    }
}
