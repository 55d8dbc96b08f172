/*
 * Loads Typeface objects and memoizes them in two Hashtables, each used inside a synchronized
 * block on itself. get caches fonts created from file paths, keyed by path.
 * getAstronautAodStyleFont loads a bundled asset font and derives a variant at the requested
 * weight, keyed by weight. A failed load stores nothing, so the next call for the same key tries
 * the load again.
 */
package com.hihonor.aod.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

public class Typefaces {

    /**
     * 字体默认粗细
     */
    public static final int DEFAULT_FONT_WEIGHT = 400;

    private static final String TAG = "Typefaces";

    public static final String PORSCHE_NEXT_REGULAR = "fonts/PorscheNext-Regular.ttf";

    public static final String PORSCHE_NEXTTT_REGULAR = "fonts/PorscheNextTT-Regular.ttf";

    public static final String PORSCHE_DESIGN_FONT_FILE = "/system/fonts/PorscheDesignFont.ttf";

    public static final String HONORDIGIT_LIGHT_FONT_FILE = "/system/fonts/Honor-digit-light.otf";

    public static final String HONOR_DISPLAY_GBK_FONT_FILE
            = "/system/fonts/HONORSansVFNormal.ttf";

    public static final String ANDROID_CLOCK_FONT_FILE = "/system/fonts/AndroidClock.ttf";

    public static final String HONOR_SANS_DISPLAY_GB_FONT_FILE =
            "/system/fonts/HONORSansDisplayGBK.ttf";

    public static final String NOVA_DESIGN_FONT_FILE = "/system/fonts/Honor-Nova-Regular.ttf";

    public static final String HNDIGIT_REGULAR_FONT_FILE = "/system/fonts/Honor-digit-light.ttf";

    public static final String ROBOTO_THIN_FONT_FILE = "/system/fonts/Roboto-Thin.ttf";

    public static final String ROBOTO_LIGHT_FONT_FILE = "/system/fonts/Roboto-Light.ttf";

    public static final String ROBOTO_MEDIUM_FONT_FILE = "/system/fonts/Roboto-Medium.ttf";

    public static final String ROBOTO_REGULAR_FONT_FILE = "/system/fonts/Roboto-Regular.ttf";

    public static final String SLIM_FONT_FILE = "/system/fonts/slim.ttf";

    /**
     * Path-keyed cache for get. Hashtable rejects null keys, so a null filePath throws from
     * containsKey.
     */
    private static Hashtable<String, Typeface> sCache = new Hashtable<>();

    /**
     * Weight-keyed cache for getAstronautAodStyleFont. fontStyle is not part of the key, so the
     * typeface built first for a weight is returned for every later style with that weight.
     */
    private static Hashtable<Integer, Typeface> fontCache = new Hashtable<>();

    /**
     * 获取字体文件
     *
     * @param context  上下文实例
     * @param filePath 字体文件路径
     * @return 字体
     */
    public static Typeface get(Context context, String filePath) {
        synchronized (sCache) {
            // The check and the insert both run under the sCache lock, so concurrent calls for the
            // same path create the typeface only once.
            if (!sCache.containsKey(filePath)) {
                try {
                    Typeface t = Typeface.createFromFile(filePath);
                    sCache.put(filePath, t);
                } catch (IllegalStateException ise) {
                    // This handler and the RuntimeException one log and fall through to the lookup
                    // below, which then returns null because nothing was stored. Only checked
                    // exceptions return early.
                    HnLog.e(TAG, "get IllegalStateException", ise);
                } catch (RuntimeException re) {
                    HnLog.e(TAG, "get RuntimeException", re);
                } catch (Exception e) {
                    Log.e(TAG, "Could not get typeface '" + filePath
                            + "' because " + e.toString());
                    return null;
                }
            }
            return sCache.get(filePath);
        }
    }

    public static Typeface getAstronautAodStyleFont(Context context, int fontWeight, int fontStyle) {
        HnLog.i(TAG, "getAstronautAodStyleFont");
        synchronized (fontCache) {
            // On a miss, the asset is loaded and Typeface.create(base, fontWeight, false) derives
            // a non-italic variant at that weight, for example 400 for DEFAULT_FONT_WEIGHT.
            if (!fontCache.containsKey(fontWeight)) {
                try {
                    Typeface tf = null;
                    // Style 1 selects the PorscheNext asset; style 0 and every other value use
                    // PorscheNextTT.
                    switch (fontStyle) {
                        case 0:
                            tf = Typeface.createFromAsset(context.getAssets(), PORSCHE_NEXTTT_REGULAR);
                            tf = Typeface.create(tf, fontWeight, false);
                            break;
                        case 1:
                            tf = Typeface.createFromAsset(context.getAssets(), PORSCHE_NEXT_REGULAR);
                            tf = Typeface.create(tf, fontWeight, false);
                            break;
                        default:
                            // 默认回退到PD字体
                            HnLog.i(TAG, "type face not fit product, in default--ver PD font");
                            tf = Typeface.createFromAsset(context.getAssets(), PORSCHE_NEXTTT_REGULAR);
                            tf = Typeface.create(tf, fontWeight, false);
                    }

                    fontCache.put(fontWeight, tf);
                } catch (IllegalStateException ise) {
                    HnLog.e(TAG, "getAstronautAodStyleFont IllegalStateException ", ise);
                } catch (RuntimeException re) {
                    HnLog.e(TAG, "getAstronautAodStyleFont RuntimeException", re);
                } catch (Exception e) {
                    Log.e(TAG, "Could not get typeface '" + fontCache
                            + "' because " + e.toString());
                    return null;
                }
            }
            return fontCache.get(fontWeight);
        }
    }
}
