/*
 * Static colour maths for BitmapResolver: a weighted gray level from 8-bit RGB, sRGB relative
 * luminance via per-channel linearisation, and a contrast ratio between two luminances.
 */
package com.hihonor.keyguard.plugin.clock.color;

import android.graphics.Color;

/**
 * 分析颜色类，提供灰度、亮度及对比度的计算
 *
 */
public class ColorUtils {

    /**
     * 灰度比例R
     */
    private static final float GRAY_RATIO_RED = 0.299f;

    /**
     * 灰度比例G
     */
    private static final float GRAY_RATIO_GREEN = 0.587f;

    /**
     * 灰度比例B
     */
    private static final float GRAY_RATIO_BLUE = 0.114f;

    /**
     * 亮度比例R
     */
    private static final double LUMINANCE_RATIO_RED = 0.2126;

    /**
     * 亮度比例G
     */
    private static final double LUMINANCE_RATIO_GREEN = 0.7152;

    /**
     * 亮度比例B
     */
    private static final double LUMINANCE_RATIO_BLUE = 0.0722;

    private ColorUtils() {
    }

    /**
     * 将彩色转换为灰度
     */
    public static int rgb2Gray(int red, int green, int blue) {
        // The weights sum to 1 and the result is truncated, so 8-bit input gives 0 to 255.
        return (int) (red * GRAY_RATIO_RED + green * GRAY_RATIO_GREEN + blue * GRAY_RATIO_BLUE);
    }

    private static double normalization(double color) {
        double normalizationResult;

        // Linearises one sRGB channel given in 0..1; below the threshold the curve is a straight
        // line.
        if (color <= 0.03928) {
            normalizationResult = color / 12.92;
        } else {
            normalizationResult = Math.pow((color + 0.055) / 1.055, 2.4);
        }

        return normalizationResult;
    }

    /**
     * 将彩色转换为亮度
     */
    public static double rgb2Luminance(float red, float green, float blue) {
        // Expects channels on a 0 to 255 scale. White (255, 255, 255) gives 1.0 and black gives 0.
        return normalization((double) red / 255f) * LUMINANCE_RATIO_RED
                + normalization((double) green / 255f) * LUMINANCE_RATIO_GREEN
                + normalization((double) blue / 255f) * LUMINANCE_RATIO_BLUE;
    }

    public static double color2Luminance(int color) {
        return rgb2Luminance(Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * 计算平均对比度
     *
     * @param avgLuminance 平均亮度
     * @return 平均对比度
     */
    public static double avgWhiteContrast(double avgLuminance) {
        // White's luminance is 1.0, so this equals 1.05 / (avgLuminance + 0.05).
        return avgContrast(rgb2Luminance(255f, 255f, 255f), avgLuminance);
    }

    public static double avgContrast(double l1, double l2) {
        // Each luminance is offset by 0.05, so a zero luminance never divides by zero. Passing the
        // lighter value first gives at least 1.
        return (l1 + 0.05) / (l2 + 0.05);
    }

}
