/*
 * Reads and writes the secure and system settings that decide whether the super wallpaper effects
 * apply, with fixed defaults when the context is null or a setting is absent. Most reads are
 * per-user SettingsEx lookups for the user from OsUtils; a few use plain Settings.Secure without a
 * user. isSuperWallpaper combines three things: the open state from isSuperWallpaperOpen(Context),
 * the exit flag stored by initIsAllowToExitWallpaper, and the off-screen animation flag. It caches
 * the open state in a static field, which the no-argument isSuperWallpaperOpen returns. Until
 * initIsAllowToExitWallpaper runs, the exit flag stays false.
 */
package com.hihonor.aod.superwallpaper;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.android.provider.SettingsEx;
import com.hihonor.aod.AodStateManager;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.OsUtils;
import com.hihonor.aod.utils.ScreenParaUtils;

public class WallpaperInfoManager {

    private static final String TAG = "WallpaperInfoManager";

    /**
     * 壁纸切换标识
     */
    private static final String IN_WALLPAPER_EFFECT = "in_wallpaper_effect";

    /**
     * 锁屏到 AOD 的时长
     */
    private static final String LOCK_TO_AOD_DURATION = "lock_to_aod_duration";

    /**
     * 亮屏切换聚能壁纸动画持续时间
     */
    private static final String LAUNCHER_TO_AOD_DURATION = "launcher_to_aod_duration";

    /**
     * 聚能壁纸总段数，播放帧动画使用
     */
    private static final String AOD_ANIMATION_SEGMENTS = "aod_animation_segments";

    /**
     * 支持熄屏动画 1， 不支持 0，当为0时，不关心是否为聚能界面，不播聚能熄屏动画
     */
    private static final String KEY_SUPPORT_OFF_SCREEN_ANIMATION = "support_off_screen_animation";

    // 用于标识进入壁纸 是否是桌面主动触发退出壁纸
    private static final String TEMP_CLOSE_SUPER_WALLPAPER_SWITCH = "temp_close_superwallpaper_switch";

    // 0,不支持 1，支持
    private static final String AOD_SUPPORT_TRANSITION_ANIMATION = "aod_support_transition_animation";

    private static final String AOD_STYLE = "aod_style"; // 聚能支持的样式

    private static final String AOD_SWITCH = "aod_switch";

    /**
     * The defaults are five animation segments, 1830 ms from launcher to AOD and 1000 ms from lock
     * to AOD.
     */
    private static final int DEFAULT_AOD_VIDEO_SEGMENT = 5;

    private static final int DEFAULT_LAUNCHER_TO_AOD_DURATION = 1830;

    private static final int DEFAULT_LOCK_TO_AOD_DURATION = 1000;

    /**
     * A default of -1 for aod_switch never equals 1, so an absent setting reads as off.
     */
    private static final int DEFAULT_SWITCH_STATE = -1;

    /**
     * A default of 2 for in_wallpaper_effect fails the == 1 test in isSuperWallpaperOpen, so an
     * absent setting counts as not in effect.
     */
    private static final int DEFAULT_WALLPAPER_SWITCH = 2;

    /**
     * Lazily created singleton. The instance has no fields of its own, and every method here is
     * static.
     */
    private static WallpaperInfoManager sInstance = null;

    /**
     * Shared static flags. isAllowToExitWallpaper is written only by initIsAllowToExitWallpaper,
     * and isSuperWallpaperOpen only by isSuperWallpaper.
     */
    private static boolean isAllowToExitWallpaper = false;

    private static boolean isSuperWallpaperOpen = false;

    private WallpaperInfoManager() {

    }

    public static synchronized WallpaperInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new WallpaperInfoManager();
        }

        return sInstance;
    }

    /**
     * A null context skips the lookup and returns 1000. The same default is passed to the per-user
     * read, so an absent setting also gives 1000.
     */
    public static int getLockToAodDuration(Context context) {

        int duration = DEFAULT_LOCK_TO_AOD_DURATION;

        if (context == null) {
            return duration;
        }

        duration = SettingsEx.Secure.getIntForUser(context.getContentResolver(),
                LOCK_TO_AOD_DURATION, duration, getCurrentUser());

        return duration;
    }

    /**
     * A null context or an absent setting gives the default of 5.
     */
    public static int getAodAnimationSegments(Context context) {

        int segments = DEFAULT_AOD_VIDEO_SEGMENT; // 默认５段

        if (context == null) {
            return segments;
        }
        // Unlike the duration getters, this reads Settings.Secure with no user id. It reads the
        // value once for the log and once more for the result.
        HnLog.i(TAG, "AOD_ANIMATION_SEGMENTS:" + Settings.Secure.getInt(
                context.getContentResolver(), AOD_ANIMATION_SEGMENTS, segments));
        return Settings.Secure.getInt(context.getContentResolver(), AOD_ANIMATION_SEGMENTS, segments);
    }

    private static int getCurrentUser() {
        return OsUtils.getCurrentUser();
    }

    public static int getLauncherToAodDuration(Context context) {

        int duration = DEFAULT_LAUNCHER_TO_AOD_DURATION; // 默认１．８３秒

        if (context == null) {
            return duration;
        }

        duration = SettingsEx.Secure.getIntForUser(context.getContentResolver(),
                LAUNCHER_TO_AOD_DURATION, duration, getCurrentUser());
        return duration;
    }

    /**
     * A null context gives the empty string. Otherwise the stored per-user value is returned as
     * is, and isSuperWallpaperOpen treats both null and empty as unsupported.
     */
    public static String getAodStyle(Context context) {
        String aodStyle = "";
        if (context == null) {
            return aodStyle;
        }
        aodStyle = SettingsEx.Secure.getStringForUser(context.getContentResolver(), AOD_STYLE,
                getCurrentUser());
        return aodStyle;
    }

    /**
     * On a full foldable screen, exit is allowed without reading any setting. Otherwise exit is
     * allowed only when temp_close_superwallpaper_switch is 1 (default 0), and the context must be
     * non-null on this path.
     */
    public static void initIsAllowToExitWallpaper(Context context) {
        if (ScreenParaUtils.isFullFoldableScreen()) {
            isAllowToExitWallpaper = true;
            return;
        }
        int wallpaperSwitch = Settings.Secure.getInt(context.getContentResolver(),
                TEMP_CLOSE_SUPER_WALLPAPER_SWITCH, 0);
        HnLog.i(TAG, "isAllowToExitWallpaper wallpaperSwitch: " + wallpaperSwitch);
        isAllowToExitWallpaper = wallpaperSwitch == 1;
    }

    public static int getWallpaperSwitch(Context context) {
        int wallpaperSwitch = DEFAULT_WALLPAPER_SWITCH;
        if (context == null) {
            return wallpaperSwitch;
        }
        wallpaperSwitch = SettingsEx.Secure.getIntForUser(context.getContentResolver(),
                IN_WALLPAPER_EFFECT, wallpaperSwitch, getCurrentUser());
        return wallpaperSwitch;
    }

    /**
     * Returns true only when all of these hold: style_name matches, ignoring case, one of the
     * semicolon-separated entries of aod_style; in_wallpaper_effect is 1; and aod_switch is 1. For
     * example, aod_style "a;B" with style_name "b" matches on the second entry. A null or empty
     * value of either style setting returns false before the switches are read.
     */
    public static boolean isSuperWallpaperOpen(Context context) {
        // 通过聚能开关以及壁纸切换标识来，判断是否打开聚能壁纸
        final String styleName = Settings.Secure.getString(context.getContentResolver(), "style_name");

        // 通过聚能支持样式判断是否支持聚能壁纸
        String aodStyle = getAodStyle(context);
        HnLog.i(TAG, "aodStyle: " + styleName + " aodSuperStyle: " + aodStyle);
        if (aodStyle == null || TextUtils.isEmpty(aodStyle)) {
            HnLog.i(TAG, "aodSuperStyle is null");
            return false;
        }

        String[] aodSuperStyles = aodStyle.split(";");
        if (styleName == null || TextUtils.isEmpty(styleName)) {
            HnLog.i(TAG, "aodStyle is null");
            return false;
        }
        boolean isSupportSuperAod = false;
        // The loop keeps scanning after a match; one match anywhere is enough.
        for (String style : aodSuperStyles) {
            if (styleName.equalsIgnoreCase(style)) {
                isSupportSuperAod = true;
            }
        }

        HnLog.i(TAG, "wallpaper switch: " + getWallpaperSwitch(context) + ", securityInt: "
                + OsUtils.getSecurityInt(context, AOD_SWITCH, DEFAULT_SWITCH_STATE) + ", isSupportSuperAod: "
                + isSupportSuperAod);
        // Both switches are read again here, not reused from the log line, so each call reads each
        // setting twice.
        if (getWallpaperSwitch(context) == 1
                && OsUtils.getSecurityInt(context, AOD_SWITCH,
                    DEFAULT_SWITCH_STATE) == 1 && isSupportSuperAod) {
            return true;
        }

        return false;
    }

    /**
     * 聚能壁纸打开，并且非退出状态，并且支持聚能界面的离场动画
     *
     * @param context 上下文
     */
    public static boolean isSuperWallpaper(Context context) {
        // Each call refreshes the cached open state, so isSuperWallpaperOpen() returns the last
        // result computed here, or false before the first call.
        isSuperWallpaperOpen = isSuperWallpaperOpen(context);
        boolean isSupportSuperWallpaperOffAni = isSupportSuperWallpaperOffScreenAnimation(context);
        HnLog.i(TAG, "isAllowToExitWallpaper = " + isAllowToExitWallpaper
                + ", isSuperWallpaperOpen = " + isSuperWallpaperOpen
                + ", isSupportSuperWallpaperOffScreenAnimation = " + isSupportSuperWallpaperOffAni);
        // Example: open, exit not allowed, and support_off_screen_animation absent (default 1)
        // gives true. If temp_close_superwallpaper_switch was 1 when initIsAllowToExitWallpaper
        // ran, the result is false.
        return isSuperWallpaperOpen && !isAllowToExitWallpaper && isSupportSuperWallpaperOffAni;
    }

    /**
     * 是否支持退出壁纸的离场动画
     *
     * @param context 上下文
     * @return whether is support super wallpaper off screen Animation.
     */
    private static boolean isSupportSuperWallpaperOffScreenAnimation(Context context) {
        // The default of 1 means an absent setting counts as supported.
        return SettingsEx.Secure.getIntForUser(context.getContentResolver(),
                KEY_SUPPORT_OFF_SCREEN_ANIMATION, 1, getCurrentUser())
                == 1;
    }

    /**
     * 是否支持转场动画
     *
     * @param context 上下文
     * @return 是否支持转场动画
     */
    public static boolean isSupportTransitionAnimation(Context context) {
        // Needs aod_support_transition_animation to be 1 (default 0) and the state manager to
        // report no screen-on AOD support; if either fails, the result is false.
        int isSupportTransition = Settings.Secure.getInt(context.getContentResolver(),
                AOD_SUPPORT_TRANSITION_ANIMATION, 0);
        AodStateManager aodStateManager = AodStateManager.getInstance(context);
        return isSupportTransition == 1 && !aodStateManager.isSupportScreenOnAOD();
    }

    /**
     * 设置聚能壁纸开关状态
     *
     * @param context 上下文
     * @param isOpen  变化 true 为打开
     */

    public static void setSuperWallpaper(Context context, Boolean isOpen) {
        // Stores the string "1" or "0". The argument is a boxed Boolean, so null throws a
        // NullPointerException when it is unboxed.
        Settings.Secure.putString(context.getContentResolver(), "isEnableSuperWallpaper",
                isOpen ? "1" : "0");
    }

    public static void setPowerDozeBrightness(Context context, float brightness) {
        // Writes a float into the system table, not the secure one.
        Settings.System.putFloat(context.getContentResolver(),
                "powerDozeBrightness", brightness);
    }

    /**
     * Returns the value cached by the last isSuperWallpaper call without reading settings again.
     */
    public static boolean isSuperWallpaperOpen() {
        return isSuperWallpaperOpen;
    }
}
