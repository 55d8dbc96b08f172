/*
 * Applies or clears a text-mode Gaussian blur on HwTextView instances through the
 * HnBlurParametersEx and ViewEx platform extensions, and supplies alpha values for clock views.
 * blurText and clearBlurText each build a fresh parameter object from getBlurParams that differs
 * only in radius, 36 versus 0. Any view that is not an HwTextView is ignored. No state is kept
 * between calls, so each view must be passed separately.
 */
package com.hihonor.keyguard.plugin.clock.blur;

import android.util.Log;
import android.view.View;

import com.hihonor.android.view.HnBlurParametersEx;
import com.hihonor.android.view.ViewEx;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * 对外的通用的类，用于Text类文字的高斯模糊
 *
 */
public class ViewBlur {
    /**
     * view的透明度，0.82
     */
    public static final float VIEW_ALPHA = 0.82f;
    /**
     * 时间view的透明度，0.72
     */
    public static final float VIEW_ALPHA_TIME = 0.72f;
    /**
     * 双位置view的透明度，0.6f
     */
    public static final float DUAL_DRAWABLE_ALPHA = 0.6f;

    private static final String TAG = "ViewBlur";
    private static final float TEXT_BLUR_RADIUS = 36f;
    private static final float TEXT_NO_BLUR_RADIUS = 0f;
    private static final float TEXT_BLUR_SATURATION = 4f;

    /**
     * 获取高斯模糊参数 .
     */
    private static HnBlurParametersEx getBlurParams() {
        // Defaults to the blurred variant, which is what blurText uses.
        return getBlurParams(true);
    }

    /**
     * 获取高斯模糊参数 .
     *
     * @param needBlur 是否需要模糊，true:需要
     */
    private static HnBlurParametersEx getBlurParams(boolean needBlur) {
        HnBlurParametersEx blurParams = new HnBlurParametersEx();

        blurParams.blurMode = HnBlurParametersEx.BlurMode.TextBlur;
        // The same radius goes on both axes. Mode and saturation 4 are identical for blur and
        // clear, so only the radius tells them apart.
        if (needBlur) {
            blurParams.radiusX = TEXT_BLUR_RADIUS;
            blurParams.radiusY = TEXT_BLUR_RADIUS;
        } else {
            blurParams.radiusX = TEXT_NO_BLUR_RADIUS;
            blurParams.radiusY = TEXT_NO_BLUR_RADIUS;
        }

        blurParams.saturation = TEXT_BLUR_SATURATION;

        return blurParams;
    }

    /**
     * 对输入View进行模糊，仅对HwTextView生效。
     * 入参view为空时仅打印告警，如果需要对两个View同时模糊，需要分别调用该函数。
     *
     * @param view 待高斯模糊的View
     */
    public static void blurText(View view) {
        if (view == null) {
            Log.w(TAG, "blurText view is null");
            return;
        }
        // Other View types pass through unchanged and without a log, unlike the null case.
        // Horizontal scrolling is switched off before the blur is attached, and clearBlurText does
        // not switch it back on.
        if (view instanceof HwTextView) {
            HwTextView textView = (HwTextView) view;
            textView.setHorizontallyScrolling(false);
            ViewEx.setHnBlurParameters(view, getBlurParams());
        }
    }

    /**
     * 去除输入View的模糊，如果要去除两个View的模糊需要分别调用该函数。
     *
     * @param view 待高斯模糊的view
     */
    public static void clearBlurText(View view) {
        if (view == null) {
            Log.w(TAG, "clearBlurText view is null");
            return;
        }
        if (view instanceof HwTextView) {
            // Clearing attaches a zero-radius TextBlur rather than removing the parameters.
            ViewEx.setHnBlurParameters(view, getBlurParams(false));
        }
    }

    /**
     * 获取双位置下icon的透明度.
     */
    public static float getDualLocationDrawableAlpha(boolean isDual) {
        // Example: true gives 0.6, false gives full opacity 1.0.
        return isDual ? DUAL_DRAWABLE_ALPHA : 1.0f;
    }
}
