/*
 * Holds the constants for clock styling: the default font file and colour picker, the font-source
 * flags, the weight variation strings and the thickness values.
 */
package com.hihonor.keyguard.plugin.clock.model;

/**
 * 时钟样式相关常量
 *
 */
public class ClockStyleConst {
    /**
     * 默认字库
     */
    public static final String DEFAULT_FONT = "HONORSans_Digit_Condensed.ttf";

    /**
     * 默认取色器
     */
    public static final String DEFAULT_COLOR = "default_color_picker";

    /**
     * The *_FONTS values tag where a font comes from and are stored as pathFlag in ClockStyleModel
     * and FontConfiguration.
     */
    public static final String SYSTEM_FONTS = "system_fonts";

    public static final String PRODUCT_FONTS = "product_fonts";

    public static final String THEME_FONTS = "theme_fonts";

    /**
     * Full weight string for 600, matching DEFAULT_THICKNESS. TEXT_WEIGHT_PREFIX is the same
     * prefix without a value.
     */
    public static final String FONT_WEIGHT_TIME = "'wght' 600";

    public static final String PRODUCT_FONTS_CONFIG_NAME = "com.hihonor.wallpapereditor.xml";

    public static final String TEXT_WEIGHT_PREFIX = "'wght' ";

    /**
     * 不支持字重
     */
    public static final int WITHOUT_THICKNESS = 0;

    /**
     * 字重值默认600
     */
    public static final int DEFAULT_THICKNESS = 600;
}
