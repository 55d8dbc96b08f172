/*
 * Reads device and locale settings from system properties once, when the class loads, and exposes
 * them as static flags; it also builds paths under the current user's theme directory. The static
 * initializer derives two board flags from isPorscheProduct() and the board property, so it needs
 * those fields set first, which holds because static initializers run in textual order.
 * isUseThemeOnlineFonts checks a fonts entry under getBaseDir, which joins its parts through
 * concat.
 */
package com.hihonor.aod.utils;

import android.text.TextUtils;

import com.hihonor.android.os.SystemPropertiesEx;

import java.io.File;
import java.util.Locale;

public class CoverCfg {

    private static final String TAG = "CoverCfg";

    private static final String FONTS = "fonts";

    private static final String SEPARATOR = File.separator;

    private static final int LEN_SEP = File.separator.length();

    private static final boolean IS_PORSCHE_PRODUCT =
            SystemPropertiesEx.getBoolean("ro.config.pd_font_enable", false);

    private static final boolean IS_TABLET =
            SystemPropertiesEx.getBoolean("lockscreen.rot_override", false);

    private static final boolean IS_CHINESE_LANGUAGE =
            "zh".equals(SystemPropertiesEx.get("ro.product.locale.language", "zh"));

    private static final boolean IS_CHINA_REGION =
            "CN".equals(SystemPropertiesEx.get("ro.product.locale.region", "CN"));

    /**
     * Despite its name this holds ro.product.board. The UNKOWN fallback matches neither substring
     * test in the static block.
     */
    private static String sProductBrandString =
        SystemPropertiesEx.get("ro.product.board","UNKOWN");

    /**
     * These sit above the static block, so their false initializers run before it. Placed after
     * it, they would reset whatever the block set.
     */
    private static boolean sIsLayaPorschePorduct = false;
    private static boolean sIsNopPorscheProduct = false;

    public static boolean isLYAPorscheProduct() {
        return sIsLayaPorschePorduct;
    }

    /*
        judge whether this product is a NOP porsche product
    */
    public static boolean isNopPorscheProduct() {
        return sIsNopPorscheProduct;
    }

    static {
        if (isPorscheProduct()) {
            String upperBoardString = sProductBrandString.toUpperCase(Locale.US);
            // The board value is upper-cased first, so a board containing laya in any case sets
            // the flag. A board containing both LYA and NOP sets both flags.
            if (upperBoardString.contains("LYA")
                    || upperBoardString.contains("LAYA")) {
                sIsLayaPorschePorduct = true;
            }
            HnLog.i(TAG, "CoverCfg sIsLayaPorschePorduct" + sIsLayaPorschePorduct);
        }

        if (isPorscheProduct()) {
            String upperBoardString = sProductBrandString.toUpperCase(Locale.US);
            if (upperBoardString.contains("NOP")) {
                sIsNopPorscheProduct = true;
            }
            HnLog.i(TAG, "CoverCfg sIsNopPorscheProduct" + sIsNopPorscheProduct);
        }
    }

    public static boolean isOverSeaVersion() {
        // True unless both properties match. Missing properties default to zh and CN, so a device
        // without them counts as not overseas; language zh with region TW gives true.
        return !IS_CHINESE_LANGUAGE || !IS_CHINA_REGION;
    }

    public static boolean isTablet() {
        return IS_TABLET;
    }

    public static boolean isPorscheProduct() {
        return IS_PORSCHE_PRODUCT;
    }

    private static boolean sIsSupportNovaStyle = SystemPropertiesEx.getBoolean("msc.config.novaThemeSupport_temporary_not_support", false);

    public static boolean isSupportNovaStyle() {
        return sIsSupportNovaStyle;
    }

    public static boolean isUseThemeOnlineFonts() {
        return new File(getBaseDir() + FONTS).exists();
    }

    public static boolean isLanguageSupportedPorsche() {
        String language = Locale.getDefault().getLanguage();
        // ar, ur, bn, ne, fa and iw are not supported in porsche
        if ("ar".equals(language)
                || "ur".equals(language)
                || "bn".equals(language)
                || "ne".equals(language)
                || "fa".equals(language)
                || "iw".equals(language)) {
            return false;
        }
        return true;
    }

    public static boolean isUrDuLanguage() {
        String language = Locale.getDefault().getLanguage();
        if ("ur".equals(language)) {
            return true;
        }
        return false;
    }

    public static String getBaseDir() {
        // /data/themes/<current user>/
        return concat("/data/themes/", String.valueOf(OsUtils.getCurrentUser()), SEPARATOR);
    }

    /**
     * Joins the non-empty parts and adds the separator only when the text so far does not already
     * end with it; null and empty parts are skipped. Example: concat("a", "b/", "c") builds a,
     * then a/b/ (no trailing / before b/), then a/b/c (already ends in /).
     */
    public static String concat(String... path) {
        StringBuilder fullPathBuilder = new StringBuilder();
        final int size = path.length;
        for (int i = 0; i < size; i++) {
            String member = path[i];
            if (!TextUtils.isEmpty(member)) {
                int length = fullPathBuilder.length();
                if (length > 0 && fullPathBuilder.lastIndexOf(SEPARATOR) + LEN_SEP < length) {
                    fullPathBuilder.append(SEPARATOR);
                }
                fullPathBuilder.append(member);
            }
        }
        return fullPathBuilder.toString();
    }
}
