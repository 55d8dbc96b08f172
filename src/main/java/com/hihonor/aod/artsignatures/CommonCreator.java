/*
 * Produces the pattern by rendering an on-screen signature view into a bitmap instead of drawing
 * from the parameter object. getArtSignatureDisplayView builds a SupportVerticalDisplayView
 * centred in a fixed-size frame. getBitmaps captures that view once, scales the capture by the
 * global scale and keeps it until clear, and getBitmap only returns that cached capture.
 */
package com.hihonor.aod.artsignatures;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.aod.R;
import com.hihonor.aod.artsignatures.ui.ArtSignatureConstValues;
import com.hihonor.aod.artsignatures.ui.ArtSignatureDisplayView;
import com.hihonor.aod.artsignatures.ui.SupportVerticalDisplayView;
import com.hihonor.aod.artsignatures.utils.ArtSignatureImageUtils;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * 通过艺术签名视图控件生成图样的绘制类
 *
 */
class CommonCreator extends ArtSignatureCreator {
    /**
     * Fixed view height used when UiUtils.getIsSub() is true, in place of the art_signature_height
     * dimension.
     */
    private static final int WIDTH_FOR_SUB = 900;
    /**
     * Longest accepted input in characters; isInputValid returns 1 above it.
     */
    private static final int MAX_LENGTH = 640;
    private static final String TAG = "CommonCreator";
    private Bitmap mBitmap = null;

    @Override
    void clear() {
        mBitmap = null;
    }

    @Override
    List<Bitmap> getBitmaps(Activity page, View view, int imageWidth) {
        // A capture happens only while nothing is cached and the view is an
        // ArtSignatureDisplayView; any other view with an empty cache gives an empty list.
        if (mBitmap == null && view instanceof ArtSignatureDisplayView) {
            Optional<Bitmap> optionalBitmap = ((ArtSignatureDisplayView) view).toBitmap(page,
                imageWidth);
            if (!optionalBitmap.isPresent()) {
                return new ArrayList<>(0);
            }
            Bitmap bitmap = optionalBitmap.get();
            // Both axes get the same factor. For example, a 400 x 200 capture with scale 1.5
            // becomes 600 x 300, with filtering enabled to smooth the resample.
            float scale = ArtSignatureConstValues.getScale(null);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            mBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        }
        if (mBitmap != null) {
            return Collections.singletonList(mBitmap);
        }
        return new ArrayList<>(0);
    }

    @Override
    Bitmap getBitmap(ArtSignatureParam param, int width, int height) {
        HnLog.e(TAG, "getBitmap(ArtSignatureParam, int, int) is not used");
        // 不根据输入文本绘制图样，直接返回已有图样
        return mBitmap;
    }

    /**
     * 校验输入的文本是否合理
     *
     * @param currentText 当前输入文本
     * @return 文本检测结果
     */
    @Override
    int isInputValid(String currentText) {
        // Returns 0 for up to 640 characters and 1 for longer text; 641 characters gives 1.
        // currentText must not be null.
        return currentText.length() <= MAX_LENGTH ? 0 : 1;
    }

    /**
     * 获取艺术签名视图控件
     *
     * @param context 依附的上下文
     * @return 艺术签名视图控件
     */
    @Override
    View getArtSignatureDisplayView(Context context) {
        if (context == null) {
            return null;
        }
        SupportVerticalDisplayView view = new SupportVerticalDisplayView(context);
        int width = ArtSignatureImageUtils.getMaxImageWidth();
        // The width always comes from the image utility, while the height depends on whether the
        // sub-screen mode is active.
        int height = UiUtils.getIsSub() ? WIDTH_FOR_SUB
            : (int) context.getResources().getDimension(R.dimen.art_signature_height);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;
        view.setLayoutParams(layoutParams);
        return view;
    }
}
