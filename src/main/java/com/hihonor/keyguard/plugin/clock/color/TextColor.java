/*
 * Holds the text color and shadow parameters for a clock label, with preset instances shared
 * through static fields. The constructor derives the shadow color from the shadow alpha and the
 * text color. Nothing in the class writes a field after construction, so the shared presets keep
 * their values.
 */
package com.hihonor.keyguard.plugin.clock.color;

import android.graphics.Color;

/**
 * 提供文本对象的颜色和阴影相关信息的实体类
 *
 */
public final class TextColor {

    /**
     * This is the only preset with black text; with shadow alpha 255 its derived shadow color is
     * opaque white.
     */
    static final TextColor COLOR_TYPE_ONE = new TextColor(-16777216, 0.f, 0.f, 0.f, 255);

    static final TextColor COLOR_TYPE_ONE_PARTIAL = new TextColor(-1); // 255, 255, 255

    /**
     * Text color -1 is opaque white, with shadow radius 6, offset (0, 2) and shadow alpha 51;
     * several presets below repeat these exact values.
     */
    static final TextColor COLOR_TYPE_TWO = new TextColor(-1, 6.0f, 0.f, 2.f, 51);

    static final TextColor COLOR_TYPE_THREE = new TextColor(-1);

    static final TextColor COLOR_TYPE_FOUR = new TextColor(-1, 6.0f, 0.f, 2.f, 51);

    static final TextColor COLOR_TYPE_THREE_PARTIAL = new TextColor(-1, 6.0f, 0.f, 2.f, 51);

    static final TextColor COLOR_TYPE_FIVE = new TextColor(-1, 6.0f, 0.f, 2.f, 51);

    static final TextColor EDIT_MODE_COLOR = new TextColor(-1);

    static final TextColor LIVE_WALLPAPER_COLOR = new TextColor(-1, 6.0f, 0.f, 2.f, 51);

    static final float TEXT_SIZE_SP = 12.0f;

    static final float SHADOW_SIZE_FACTOR = 0.5f;

    private static final String WHITE_STRING = "ffffff";

    private static final String BLACK_STRING = "000000";

    private static final int BLACK_TEXT_COLOR = Color.BLACK; // -16777216

    private static final int ALPHA_MAX_VALUE = 255;

    private static final String COLOR_PREFIX = "#";

    private int mTextColor;

    private float mShadowRadius;

    private float mShadowDx;

    private float mShadowDy;

    private int mShadowAlpha;

    private int mShadowColor;

    public TextColor(int color, float shadowRadius, float shadowDeltaX, float shadowDeltaY, int shadowTransparency) {
        this.mTextColor = color;
        this.mShadowRadius = shadowRadius;
        this.mShadowDx = shadowDeltaX;
        this.mShadowDy = shadowDeltaY;
        this.mShadowAlpha = shadowTransparency;
        final boolean isBlack = color == BLACK_TEXT_COLOR;
        final String color2Hex = isBlack ? WHITE_STRING : BLACK_STRING;
        // The parsed string is #AARRGGBB: shadow alpha 51 with non-black text gives "#33000000", a
        // translucent black. Black text switches the RGB part to white, so the shadow contrasts
        // with the text.
        this.mShadowColor = Color.parseColor(COLOR_PREFIX + Integer.toHexString(shadowTransparency) + color2Hex);
    }

    /**
     * Instances built through this constructor get no shadow radius or offset, but their shadow
     * color is still fully opaque because the alpha is 255.
     */
    TextColor(int color) {
        this(color, 0.0f, 0.0f, 0.0f, ALPHA_MAX_VALUE);
    }

    public static int getDefaultBlackColor() {
        return BLACK_TEXT_COLOR;
    }

    /**
     * 获取默认文本颜色
     *
     * @return TextColor
     */
    public static TextColor getDefaultTextColor() {
        // Returns the shared COLOR_TYPE_FOUR instance itself, not a copy.
        return COLOR_TYPE_FOUR;
    }

    /**
     * 获取文本颜色
     *
     * @return mTextColor
     */
    public int getTextColor() {
        return mTextColor;
    }

    /**
     * 获取阴影半径
     *
     * @return mShadowRadius
     */
    public float getShadowRadius() {
        return mShadowRadius;
    }

    /**
     * 获取阴影DX
     *
     * @return mShadowDx
     */
    public float getShadowDx() {
        return mShadowDx;
    }

    /**
     * 获取阴影DY
     *
     * @return mShadowDy
     */
    public float getShadowDy() {
        return mShadowDy;
    }

    /**
     * 获取阴影透明度
     *
     * @return mShadowAlpha
     */
    public int getShadowAlpha() {
        return mShadowAlpha;
    }

    /**
     * 获取阴影颜色
     *
     * @return mShadowColor
     */
    public int getShadowColor() {
        return mShadowColor;
    }

    @Override
    public String toString() {
        return "TextColor{" + "mTextColor=" + mTextColor + ", mShadowRadius=" + mShadowRadius + ", mShadowDx="
                + mShadowDx + ", mShadowDy=" + mShadowDy + ", mShadowAlpha=" + mShadowAlpha + ", mShadowColor="
                + mShadowColor + '}';
    }

}
