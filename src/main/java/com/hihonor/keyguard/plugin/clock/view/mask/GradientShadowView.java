package com.hihonor.keyguard.plugin.clock.view.mask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import java.util.Arrays;

/**
 * Clock Mask GradientShadow View
 */
public class GradientShadowView extends View {
    /**
     * There are two stops, top edge and bottom edge, for two-color gradients such as
     * HnColorPickManager.DEFAULT_GRADIENT_COLORS_TOP.
     */
    public static final float[] GRADIENT_POSISTIONS = new float[]{0.0f, 1.0f};
    /**
     * There are three evenly spaced stops: top edge, middle and bottom edge. generateColors makes
     * one color per entry.
     */
    private static final float[] MASK_GRADIENT_POSITIONS = new float[]{0.0f, 0.5f, 1.0f};
    /**
     * These are alpha multipliers applied to the base color's alpha, one entry per gradient
     * stop.
     */
    private static final float[] MASK_ALPHA_BTM_LIGHT = {0, 0.4f, 0.7f};
    private static final float[] MASK_ALPHA_BTM_HEAVY = {0, 0.5f, 1.0f};
    private static final float[] MASK_ALPHA_TOP_LIGHT = {0.7f, 0.4f, 0};
    private static final float[] MASK_ALPHA_TOP_HEAVY = {1.0f, 0.5f, 0};

    private static final String TAG = "GradientShadow";
    private int mHeight;
    private Paint mPaint = new Paint();
    private LinearGradient mLinearGradient;
    private int[] mColors = null;
    private float[] mPositions;
    private boolean mIsTop = false;
    private String mDebugInfo = "";

    public GradientShadowView(Context context) {
        super(context);
    }

    public GradientShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The tag becomes a label used only in log messages.
        if (getTag() != null) {
            mDebugInfo = getTag() == null ? "" : getTag().toString();
        }
    }

    public final void setDebugInfo(String msg) {
        mDebugInfo = (getTag() == null ? "" : getTag().toString()) + " (" + msg + ")";
    }

    @Override
    public void draw(Canvas canvas) {
        // Background and content draw first, and the gradient rectangle is painted over them.
        super.draw(canvas);
        // Nothing is painted until a non-transparent color has been set. A transparent color
        // clears these fields.
        if (null == canvas || null == mPositions || mPositions.length == 0 || mColors == null) {
            Log.w(TAG, "draw skipped");
            return;
        }
        Log.w(TAG, "draw : " + mDebugInfo + " " + Arrays.toString(mColors));
        mPaint.setShader(mLinearGradient);
        // This fills the whole view. The vertical gradient spans 0..mHeight with CLAMP, so rows
        // below mHeight keep the last color.
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
    }

    /**
     * Call this before setMaskColor. The gradient is built from mHeight and mIsTop at that time,
     * and changing them here does not rebuild it.
     */
    public void setHeight(boolean isTop, int maxHeight) {
        mIsTop = isTop;
        mHeight = maxHeight;
        Log.w(TAG, "setH for " + mDebugInfo + " " + maxHeight + (isTop ? " top" : " bottom"));
    }

    public void setMaskColor(boolean higherLevel, int color) {
        // Transparent means no mask. State is cleared so draw skips the fill.
        if (color == Color.TRANSPARENT) {
            mColors = null;
            mPositions = null;
            mLinearGradient = null;
            super.invalidate();
            return;
        }
        setMaskColor(generateColors(mIsTop, higherLevel, color), MASK_GRADIENT_POSITIONS);
    }

    /**
     * Builds the gradient colors from the given color, scaling its alpha by the mask profile.
     *
     * @param isTop           whether the mask sits at the top
     * @param higherLevel     whether the heavier alpha profile is used
     * @param color           base color
     * @return gradient colors, one per gradient position
     */
    public static int[] generateColors(boolean isTop, boolean higherLevel, int color) {
        int[] colors = new int[MASK_GRADIENT_POSITIONS.length];
        float[] maskType = getMaskType(isTop, higherLevel);
        int colorAlpha = Color.alpha(color);
        for (int i = 0; i < colors.length; i++) {
            // The cast truncates. For a bottom light mask on alpha 0x80 (128), the alphas are 0,
            // 0.4 * 128 = 51.2 and 0.7 * 128 = 89.6, giving 51 and 89.
            colors[i] = ColorUtils.setAlphaComponent(color, (int) (maskType[i] * colorAlpha));
        }
        return colors;
    }

    /**
     * Sets the gradient colors and positions; ignored unless both are given with equal length.
     *
     * @param colors colors
     * @param positions positions
     */
    public void setMaskColor(int[] colors, float[] positions) {
        // Missing or mismatched arrays are ignored, and the previous gradient stays in place.
        if (colors == null || positions == null || colors.length != positions.length) {
            return;
        }
        StringBuilder logBuilder = new StringBuilder(64);
        logBuilder.append("set color");
        logBuilder.append(mIsTop ? " T[" : " B[").append(mDebugInfo).append("]: ");
        for (int color : colors) {
            logBuilder.append(Integer.toHexString(color)).append("; ");
        }
        Log.w(TAG, logBuilder.toString());
        // The arrays are stored as passed in.
        mColors = colors;
        mPositions = positions;
        mLinearGradient = new LinearGradient(0, 0, 0, mHeight, mColors, mPositions, Shader.TileMode.CLAMP);
        super.invalidate();
    }

    private static float[] getMaskType(boolean isTop, boolean higherLevel) {
        float[] maskType;
        if (isTop) {
            maskType = higherLevel ? MASK_ALPHA_TOP_HEAVY : MASK_ALPHA_TOP_LIGHT;
        } else {
            maskType = higherLevel ? MASK_ALPHA_BTM_HEAVY : MASK_ALPHA_BTM_LIGHT;
        }
        return maskType;
    }
}
