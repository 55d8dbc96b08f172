package com.hihonor.aod.utils;

import com.hihonor.android.os.SystemPropertiesEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Theme information.
 */
public class AodThemeConst {
    /** param STYLE_CATEGORY_ART_STYLE: Style category, art style.*/
    public static final int STYLE_CATEGORY_ART_STYLE = 1;

    /**
     * The key text is matched exactly. Any change in spelling makes it a different key, and values
     * written under the old text would no longer match.
     */
    public static final String THEME_PRELOAD_KEY = "preseted";
    /** param STYLE_CATEGORY_ART_SIGNATURE: Style category, art signature.*/
    public static final int STYLE_CATEGORY_ART_SIGNATURE = 2;


    /** param STYLE_CATEGORY_DIGIT_CLOCK: Style category, digit clock.*/
    public static final int STYLE_CATEGORY_DIGIT_CLOCK = 4;

    /** param STYLE_CATEGORY_ONLINE_THEME: Style category, online theme.*/
    public static final int STYLE_CATEGORY_ONLINE_THEME = 7;

    /** param STYLE_CATEGORY_ANALOG_CLOCK: Style category, analog clock.*/
    public static final int STYLE_CATEGORY_ANALOG_CLOCK = 3;

    /** param STYLE_CATEGORY_SYNC_WATCH_DAIL: Style category, synchronized watch dial.*/
    public static final int STYLE_CATEGORY_SYNC_WATCH_DAIL = 6;

    /** param STYLE_CATEGORY_PERSONALITY_PICTURE: Style category, personality picture, defined by user.*/
    public static final int STYLE_CATEGORY_PERSONALITY_PICTURE = 5;

    /** param ART_SIGNATURES_STYLE_HAND_WRITING: style category, first signature.*/
    public static final int ART_SIGNATURES_STYLE_HAND_WRITING = 105;

    /** param ART_SIGNATURES_STYLE_CIRCLE: style category, 2nd signature.*/
    public static final int ART_SIGNATURES_STYLE_CIRCLE = 106;

    /** param ART_SIGNATURES_STYLE_GRAFFITI: style category, 3rd signature.*/
    public static final int ART_SIGNATURES_STYLE_GRAFFITI = 107;

    /** param ART_SIGNATURES_STYLE_FIRST_COMMON: style category, 4th signature.*/
    public static final int ART_SIGNATURES_STYLE_FIRST_COMMON = 108;
    /** param ART_SIGNATURES_STYLE_SECOND_COMMON: style category, 5th signature.*/
    public static final int ART_SIGNATURES_STYLE_SECOND_COMMON = 109;
    /** param ART_SIGNATURES_STYLE_DYNAMIC: style category, dynamic signature.*/
    public static final int ART_SIGNATURES_STYLE_DYNAMIC = 110;

    /** param DIGITAL_CLOCK_VERTICAL_STYLE1: digit clock, vertical style one.*/
    public static final int DIGITAL_CLOCK_VERTICAL_STYLE1 = 101;

    /** param DIGITAL_CLOCK_VERTICAL_STYLE2: digit clock, vertical style two.*/
    public static final int DIGITAL_CLOCK_VERTICAL_STYLE2 = 102;

    /**
     * Small variant of DIGITAL_CLOCK_VERTICAL_STYLE2 (102); isAodArtStyle treats both alike.
     */
    public static final int DIGITAL_CLOCK_VERTICAL_STYLE2_SMALL = 1021;

    /** param DIGITAL_CLOCK_DEFAULT_VERTICAL_STYLE: digit clock, vertical default style.*/
    public static final int DIGITAL_CLOCK_DEFAULT_VERTICAL_STYLE = 100;

    /** param DIGITAL_CLOCK_VERTICAL_STYLE3: digit clock, vertical style three.*/
    public static final int DIGITAL_CLOCK_VERTICAL_STYLE3 = 103;

    /** param DIGITAL_CLOCK_VERTICAL_STYLE4: digit clock, vertical style four.*/
    public static final int DIGITAL_CLOCK_VERTICAL_STYLE4 = 104;

    /** param DIGITAL_CLOCK_HORIZONCAL_STYLE1: digit clock, horizontal style one.*/
    public static final int DIGITAL_CLOCK_HORIZONCAL_STYLE1 = 11;

    /** param DIGITAL_CLOCK_HORIZONCAL_STYLE2: digit clock, horizontal style two.*/
    public static final int DIGITAL_CLOCK_HORIZONCAL_STYLE2 = 12;
    /**
     * Horizontal style ids run from 10 to 20, but the names are not in value order: STYLE5 is 16,
     * BATTERY_VARY is 17 and FIXED_HEIGHT is 18. Choose new ids by checking the values, not the
     * names.
     */
    public static final int DIGITAL_CLOCK_HORIZONCAL_STYLE3 = 13;
    public static final int DIGITAL_CLOCK_HORIZONCAL_STYLE4 = 14;
    /**
     * isForestClock counts this user picture style alongside horizontal styles 4 and 5.
     */
    public static final int DIGITAL_CLOCK_USER_CUSTOM_PICTURE = 15;
    /**
     * One of the five styles for which isNeedUpdateTextSizeTheme returns true.
     */
    public static final int DIGITAL_CLOCK_FIXED_HEIGHT_STYLE = 18;
    public static final int DIGITAL_CLOCK_HORIZONCAL_STYLE5 = 16;
    public static final int DIGITAL_CLOCK_BATTERY_VARY_STYLE = 17;

    /** param DIGITAL_CLOCK_DEFAULT_HORIZONCAL_STYLE: default horizontal style.*/
    public static final int DIGITAL_CLOCK_DEFAULT_HORIZONCAL_STYLE = 10;

    /** param DIGITAL_COLOR_CLOCK_DEFAULT_HORIZONCAL_STYLE: default color digit clock
     * horizontal style.*/
    public static final int DIGITAL_COLOR_CLOCK_DEFAULT_HORIZONCAL_STYLE = 20;

    /** param DIGITAL_CLOCK_NUMBER_INDEX_START: digit clock number start 0.*/
    public static final int DIGITAL_CLOCK_NUMBER_INDEX_START = 0;

    /** param DIGITAL_CLOCK_NUMBER_INDEX_END: digit clock number end 9.*/
    public static final int DIGITAL_CLOCK_NUMBER_INDEX_END = 9;

    /** param DIGITAL_CLOCK_COLON_INDEX: digit clock colon index.*/
    public static final int DIGITAL_CLOCK_COLON_INDEX = 10;

    /** param DIGITAL_CLOCK_PORSCHE_STYLE: digit clock porsche style.*/
    public static final int DIGITAL_CLOCK_PORSCHE_STYLE = 200;

    /** param THEME_STYLE_KEY: theme style key.*/
    public static final String THEME_STYLE_KEY = "style";

    /** param THEME_BACKGROUND_KEY: theme background key.*/
    public static final String THEME_BACKGROUND_KEY = "bg_res";

    /**
     * Name of the theme preferences. Its exact text is what callers look up, as with the key
     * strings below.
     */
    public static final String THEME_PREFERENCE = "com.hihonor.aod.theme_preferences";

    public static final String THEME_FONT_COLOR_KEY = "font_color";

    public static final String THEME_NAME_KEY = "name";

    /** param AOD_THEME_VERSION: key of the aod theme version.*/
    public static final String AOD_THEME_VERSION = "aod_theme_version";

    /**for theme define*/
    public static final String THEME_DEFINE_KEY = "theme_define";

    /**
     * Theme resource keys, one for each clock kind (analog or digit) and count (dual or single).
     */
    public static final String THEME_ANALOG_DOUBLE_CLOCK_RES_KEY = "analog_dual_res";

    public static final String THEME_ANALOG_SINGLE_CLOCK_RES_KEY = "analog_single_res";

    public static final String THEME_DIGIT_DOUBLE_CLOCK_RES_KEY = "digit_dual_res";

    public static final String THEME_DIGIT_SINGLE_CLOCK_RES_KEY = "digit_single_res";

    /** param ANALOG_CLOCK_STYLE: analog style,For calculation.*/
    public static final int ANALOG_CLOCK_STYLE = 1000;

    /**param ANALOG_DOUBLE_CLOCK_RES_SIZE: resource count of analog double clock.*/
    public static final int ANALOG_DOUBLE_CLOCK_RES_SIZE = 6;

    /**param ANALOG_SINGLE_CLOCK_RES_SIZE: resource count of analog single clock.*/
    public static final int ANALOG_SINGLE_CLOCK_RES_SIZE = 3;

    /** param DIGITAL_CLOCK_RES_SIZE: digital clock picture size.*/
    public static final int DIGITAL_CLOCK_RES_SIZE = 11;

    /** param VERTICAL_DIGITAL_CLOCK_RES_SIZE: digital clock picture size.*/
    public static final int VERTICAL_DIGITAL_CLOCK_RES_SIZE = 10;

    /** param ALL_STYLE_MOVE_STEP: move step of all styles.*/
    public static final int ALL_STYLE_MOVE_STEP = 84;

    /**
     * Move step used in place of ALL_STYLE_MOVE_STEP (84) for the super wallpaper case; it is 4
     * smaller.
     */
    public static final int ALL_STYLE_MOVE_STEP_SUPER_WALLPAPER = 80;

    /** param ANALOG_SINGLE_CLOCK_BASE_INDEX: base index of single analog clock.*/
    public static final int ANALOG_SINGLE_CLOCK_BASE_INDEX = 0;

    /** param ANALOG_DOUBLE_CLOCK1_BASE_INDEX: base index of first double analog clock.*/
    public static final int ANALOG_DOUBLE_CLOCK1_BASE_INDEX = 0;

    /** param ANALOG_DOUBLE_CLOCK2_BASE_INDEX: base index of second double analog clock.*/
    public static final int ANALOG_DOUBLE_CLOCK2_BASE_INDEX = 3;

    /** param DEFAULT_AOD_THEME_VERSION: default aod theme version.*/
    public static final int DEFAULT_AOD_THEME_VERSION = 0;
    /** param THEME_DEFINE_USE_RES_ID: theme define uses res id.
     * @see #THEME_DEFINE_KEY*/
    public static final int THEME_DEFINE_USE_RES_ID = 0;

    /**
     * Theme define versions: THEME_DEFINE_USE_RES_ID is 0, this one is 2 and the resource update
     * version is 3. Keep the three distinct so each version can be told apart.
     */
    public static final int THEME_DEFINE_VERSION = 2;

    public static final int THEME_DEFINE_RESUPDATE_VERSION = 3;
    /** param EXTEND_DIGITAL_CLOCK: extend digital clock.*/
    public static final int EXTEND_DIGITAL_CLOCK = 2;
    /** param EXTEND_ANALOG_CLOCK: extend analog clock.*/
    public static final int EXTEND_ANALOG_CLOCK = 3;
    /** param EXTEND_PATTERN_CLOCK: extend pattern clock.*/
    public static final int EXTEND_PATTERN_CLOCK = 4;

    /**
     * Repeats the AodConst EXTEND_* values 2 to 7; keep both sets equal.
     */
    public static final int EXTEND_WHITE_CLOCK = 5;

    public static final int EXTEND_CHINA_CLOCK = 6;

    /**
     * Named differently from AodConst.EXTEND_MOON_FOREST_CLOCK, but holds the same 7.
     */
    public static final int EXTEND_FOREST_CLOCK = 7;

    /** param SEPATATE_OPERATOR: separator between values.
     */
    public static final String SEPATATE_OPERATOR = ",";

    /**
     * Read once at class load and upper-cased with Locale.US. This lets the list checks below
     * match their upper-case entries whatever the device locale; a locale such as Turkish would
     * otherwise map 'i' to a dotted capital. The fallback "UNKOWN" is kept as spelled and matches
     * no entry.
     */
    private static final String PLATFORM = SystemPropertiesEx.get("ro.board.platform", "UNKOWN")
            .toUpperCase(Locale.US);

    /**
     * Read once and upper-cased with Locale.US, like PLATFORM. BOARD feeds both the EBG substring
     * test and the exact lookup in the board list.
     */
    private static final String BOARD = SystemPropertiesEx.get("ro.product.board", "UNKOWN")
            .toUpperCase(Locale.US);

    /**
     * Used two ways: as a substring of BOARD in the AOD3 checks, and as an exact entry of
     * NUDGE_DISPLAY_FP.
     */
    private static final String EBG_PDT_NAME = "EBG";

    /**
     * Initial capacity only, not a limit. The platform list gets 2 entries and the nudge list gets
     * 4.
     */
    private static final int SUPPORT_AOD3_PLATFORM_COUNT = 5;

    /**
     * Matches the 19 names added in initProductCustomizedStyles; adding more just grows the list.
     */
    private static final int PRODUCT_CUSTOMIZED_COUNT = 19;

    /**
     * Entries must be upper case, because they are compared with equals against the upper-cased
     * PLATFORM.
     */
    private static final List<String> TWO_PDT_SUPPORT_AOD_THREE_PLATFORMS =
            new ArrayList<>(SUPPORT_AOD3_PLATFORM_COUNT);

    /**
     * Entries must be upper case, because isSupportNudgeDisplayFpLogo compares them with equals
     * against the upper-cased BOARD.
     */
    private static final List<String> NUDGE_DISPLAY_FP =
            new ArrayList<>(SUPPORT_AOD3_PLATFORM_COUNT);

    /**
     * Names are compared case-sensitively with equals.
     */
    private static final List<String> PRODUCT_CUSTOMIZED_STYLES =
            new ArrayList<>(PRODUCT_CUSTOMIZED_COUNT);

    private AodThemeConst() {
    }

    /**
     * True for horizontal styles 4 (14) and 5 (16), the user picture style (15), and every
     * signature id from 105 to 110.
     */
    public static boolean isForestClock(int theme) {
        return theme == DIGITAL_CLOCK_HORIZONCAL_STYLE4
                || theme == DIGITAL_CLOCK_HORIZONCAL_STYLE5
                || theme == DIGITAL_CLOCK_USER_CUSTOM_PICTURE
                || isAodSignature(theme);
    }


    static {
        // This block must stay below the list fields. Static initializers run in text order, so
        // moving it above them would call add on null lists and make class loading fail.
        init2PdtSupportAod3Platforms();
        initPdtSupportNudgeDisplayFp();
        initProductCustomizedStyles();
    }

    /**
     * True for vertical style 2 (102), its small variant (1021) and vertical style 3 (103).
     */
    public static boolean isAodArtStyle(int theme) {
        // The non-short-circuit | evaluates every comparison. The result is the same as with ||,
        // since none of the comparisons has side effects.
        return ((theme == DIGITAL_CLOCK_VERTICAL_STYLE2)
                | (theme == DIGITAL_CLOCK_VERTICAL_STYLE2_SMALL)
                | (theme == DIGITAL_CLOCK_VERTICAL_STYLE3));
    }

    /**
     * True for exactly the ids 105 to 110, the six signature styles.
     */
    public static boolean isAodSignature(int theme) {
        return ((theme == ART_SIGNATURES_STYLE_HAND_WRITING)
                | (theme == ART_SIGNATURES_STYLE_CIRCLE)
                | (theme == ART_SIGNATURES_STYLE_GRAFFITI)
                | (theme == ART_SIGNATURES_STYLE_FIRST_COMMON)
                | (theme == ART_SIGNATURES_STYLE_SECOND_COMMON)
                | (theme == ART_SIGNATURES_STYLE_DYNAMIC));
    }

    /**
     * Whether the style needs its text size updated.
     *
     * @param style them style id.
     * @return bool, return 'true' is the style is right, otherwise return 'false'.
     */
    public static boolean isNeedUpdateTextSizeTheme(int style) {
        // True for ids 10, 20, 13, 18 and 11.
        return ((style == DIGITAL_CLOCK_DEFAULT_HORIZONCAL_STYLE)
                | (style == DIGITAL_COLOR_CLOCK_DEFAULT_HORIZONCAL_STYLE)
                | (style == DIGITAL_CLOCK_HORIZONCAL_STYLE3)
                | (style == DIGITAL_CLOCK_FIXED_HEIGHT_STYLE)
                | (style == DIGITAL_CLOCK_HORIZONCAL_STYLE1));
    }

    /**
     * Two upper-case platform names. is2PdtSupportAod3Platform needs an exact match here, not a
     * substring.
     */
    private static void init2PdtSupportAod3Platforms() {
        TWO_PDT_SUPPORT_AOD_THREE_PLATFORMS.add("DENVER");
        TWO_PDT_SUPPORT_AOD_THREE_PLATFORMS.add("MT6853");
    }

    /**
     * Exact board names. A board whose name only contains EBG passes the substring test in
     * is2PdtSupportAod3Platform, but it is not in this list.
     */
    private static void initPdtSupportNudgeDisplayFp() {
        NUDGE_DISPLAY_FP.add(EBG_PDT_NAME);
        NUDGE_DISPLAY_FP.add("BMH");
        NUDGE_DISPLAY_FP.add("JEF");
        NUDGE_DISPLAY_FP.add("JER");
    }

    /**
     * Theme names; matching is exact and case-sensitive.
     */
    private static void initProductCustomizedStyles() {
        PRODUCT_CUSTOMIZED_STYLES.add("digitAndHummingbirdBackground");
        PRODUCT_CUSTOMIZED_STYLES.add("iceBlockDigital");
        PRODUCT_CUSTOMIZED_STYLES.add("digitAndEarthBackground");
        PRODUCT_CUSTOMIZED_STYLES.add("blueAnalogClock");
        PRODUCT_CUSTOMIZED_STYLES.add("goldenAnalogClock");
        PRODUCT_CUSTOMIZED_STYLES.add("whiteAnalogClock");
        PRODUCT_CUSTOMIZED_STYLES.add("stereoscopicAnalogClock");
        PRODUCT_CUSTOMIZED_STYLES.add("stereoAnalogClock");
        PRODUCT_CUSTOMIZED_STYLES.add("honorDigitalJellyfish");
        PRODUCT_CUSTOMIZED_STYLES.add("honorDigitalWhale");
        PRODUCT_CUSTOMIZED_STYLES.add("honorDigitalGalaxy");
        PRODUCT_CUSTOMIZED_STYLES.add("honorDigitalPower");
        PRODUCT_CUSTOMIZED_STYLES.add("honorDigitalLighting");
        PRODUCT_CUSTOMIZED_STYLES.add("honorDigitalLixian");
        PRODUCT_CUSTOMIZED_STYLES.add("honorGoldenAnalogClock");
        PRODUCT_CUSTOMIZED_STYLES.add("honorRedAnalogClock");
        PRODUCT_CUSTOMIZED_STYLES.add("novaDigitalLogo");
        PRODUCT_CUSTOMIZED_STYLES.add("novaDigitalCrane");
        PRODUCT_CUSTOMIZED_STYLES.add("novaDigitalDandelion");
    }

    /**
     * Returns the live list, not a copy. Within this class it is only read.
     */
    private static List<String> get2PdtSupportAod3Platforms() {
        return TWO_PDT_SUPPORT_AOD_THREE_PLATFORMS;
    }

    private static List<String> getProductCustomizedStyles() {
        return PRODUCT_CUSTOMIZED_STYLES;
    }

    /**
     * Always true, whatever the platform or board.
     */
    public static boolean isSupportAod3Platform() {
        return true;
    }

    /**
     * True unless BOARD contains EBG. A board without EBG on a listed platform is true here and
     * also in is2PdtSupportAod3Platform.
     */
    public static boolean is1PdtSupportAod3Platform() {
        return !BOARD.contains(EBG_PDT_NAME);
    }

    /**
     * True if the board contains EBG or the platform is one of the
     * second product's AOD3 platforms.
     */
    public static boolean is2PdtSupportAod3Platform() {
        // Substring check, so any board name containing EBG passes before the platform is looked
        // at.
        if (BOARD.contains(EBG_PDT_NAME)) {
            return true;
        }
        // Exact, case-sensitive match against the upper-cased platform.
        return get2PdtSupportAod3Platforms().contains(PLATFORM);
    }

    /**
     * Exact, case-sensitive match. A null theme gives false, since the list holds no null.
     */
    public static boolean isProductCustomizedStyles(String theme) {
        return getProductCustomizedStyles().contains(theme);
    }

    /**
     * Exact match, so a board name that only contains EBG is not enough.
     */
    public static boolean isSupportNudgeDisplayFpLogo() {
        return NUDGE_DISPLAY_FP.contains(BOARD);
    }

    /**
     * True only for boards outside the nudge list that still pass the AOD3 check. A board named
     * exactly "EBG" gives false, while a longer board name containing EBG gives true.
     */
    public static boolean is2PdtNotSupportNudgeDisplayFpLogo() {
        return !isSupportNudgeDisplayFpLogo() && is2PdtSupportAod3Platform();
    }
}
