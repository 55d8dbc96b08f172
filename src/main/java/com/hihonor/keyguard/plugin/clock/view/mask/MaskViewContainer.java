/*
 * Holds a top gradient mask whose colors follow a picked background color, and fades the whole
 * container in and out. onFinishInflate binds the top mask and gives it its height before any
 * color arrives, because the gradient is built from that height when a color is set. doColorPick
 * records the background color and recolors the mask. startMaskAnimator compares a caller-supplied
 * previous color with that record, and uses a stored shown flag, to skip fades that would change
 * nothing.
 */
package com.hihonor.keyguard.plugin.clock.view.mask;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.hihonor.keyguard.plugin.clock.R;
import com.hihonor.keyguard.plugin.clock.color.HnColorPickManager;

/**
 * Clock Mask View Container
 */
public class MaskViewContainer extends RelativeLayout {
    public static final int INVALID = -1;

    private static final int ANIMATION_DURATION = 300;
    private static final String TAG = "MaskViewContainer";

    // Background color that selects the default top gradient
    private static final int DEFAULT_BG_COLOR = 0x66000000;

    private GradientShadowView mTopMaskView = null;
    /**
     * This stays INVALID until doColorPick runs with a bound top mask.
     */
    private int mBgColor = INVALID;
    /**
     * This records whether the last fade that actually ran was a fade-in. It starts false, so a
     * hide request before any show is skipped.
     */
    private boolean mIsShowLast;

    public MaskViewContainer(Context context) {
        super(context);
    }

    public MaskViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTopMaskView = findViewById(R.id.mask_top);
        updateTopMask();
    }

    private void updateTopMask() {
        if (mTopMaskView == null) {
            return;
        }
        // The mask is marked as a top mask, and its gradient spans this dimension's pixel height.
        int height = R.dimen.kg_statusbar_mask_height_for_clock;
        mTopMaskView.setHeight(true, getResources().getDimensionPixelSize(height));
    }

    /**
     * Applies the picked background color to the top mask.
     *
     * @param pair picked color pair, may be null
     */
    public void doColorPick(HnColorPickManager.PairColor pair) {
        if (mTopMaskView == null) {
            return;
        }
        // A null pair becomes transparent, which GradientShadowView.setMaskColor treats as
        // clearing the gradient.
        mBgColor = pair == null ? Color.TRANSPARENT : pair.getBgColor();
        Log.i(TAG, "doColorPick bgColor=" + Integer.toHexString(mBgColor));

        // This exact color swaps in the fixed two-stop default top gradient. Any other color gets
        // the light profile (higherLevel false), with top alphas because updateTopMask marked the
        // mask as top.
        if (mBgColor == DEFAULT_BG_COLOR) {
            mTopMaskView.setMaskColor(HnColorPickManager.DEFAULT_GRADIENT_COLORS_TOP,
                    GradientShadowView.GRADIENT_POSISTIONS);
        } else {
            mTopMaskView.setMaskColor(false, mBgColor);
        }
    }

    public int getBgColor() {
        return mBgColor;
    }

    /**
     * Fades the mask in or out unless it is already in the requested state.
     *
     * @param isShow isShow
     * @param preBgColor preBgColor
     */
    public void startMaskAnimator(boolean isShow, int preBgColor) {
        // A hide request while already hidden does nothing.
        if (!isShow && !mIsShowLast) {
            Log.i(TAG, "mask is hidden.");
            return;
        }
        // A show while shown is skipped only when the color is unchanged. A new color replays the
        // fade from 0 to 1.
        if (isShow && mIsShowLast && preBgColor == mBgColor) {
            Log.i(TAG, "mask color is same.");
            return;
        }
        mIsShowLast = isShow;
        this.clearAnimation();
        // Explicit start and end values make the fade always run fully from 0 to 1 or from 1 to 0,
        // whatever the current alpha. An interrupted fade therefore jumps to its start value.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "alpha",
                new float[]{isShow ? 0f : 1f, isShow ? 1f : 0f});
        objectAnimator.setInterpolator(AnimationUtils.loadInterpolator(this.getContext(), 34078893));
        objectAnimator.setDuration(ANIMATION_DURATION);
        objectAnimator.start();
    }

    private void setAlpha(View v, float alpha) {
        if (v != null) {
            v.setAlpha(alpha);
        }
    }

    private void setVisibility(View v, int visibility) {
        if (v != null) {
            v.setVisibility(visibility);
        }
    }
}
