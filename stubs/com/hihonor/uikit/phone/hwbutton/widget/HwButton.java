package com.hihonor.uikit.phone.hwbutton.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Stand-in for the widget kit's HwButton: a Button.
 */
public class HwButton extends android.widget.Button {
    private static final int BLURRED_ALPHA = 0xCC;

    public HwButton(Context context) {
        super(context);
    }

    public HwButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The stand-in draws no blur; the grade changes nothing.
     *
     * @param blurGrade the kit's blur strength
     */
    public void setBlurGrade(int blurGrade) {
    }

    /**
     * Blur on makes the button background see-through, off makes it solid.
     *
     * @param isEnable whether the background is blurred
     */
    public void setViewBlurEnable(boolean isEnable) {
        Drawable background = getBackground();
        if (background != null) {
            background.mutate().setAlpha(isEnable ? BLURRED_ALPHA : 0xFF);
        }
    }

    /**
     * Sets the text size, as setTextSize(unit, size) does.
     *
     * @param unit a TypedValue COMPLEX_UNIT_ constant
     * @param size size in that unit
     */
    public void setAutoTextSize(int unit, float size) {
        setTextSize(unit, size);
    }
}
