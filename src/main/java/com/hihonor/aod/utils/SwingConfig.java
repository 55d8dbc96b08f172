/*
 * Parses the comma-separated AodConst.DISPLAY_MODE_CONFIG once, in a static initializer, into a
 * display-mode bit mask and three timing values. The static getters return those values, and the
 * isSupport* checks each test one bit of the mask. Every value is fixed once the class loads.
 */
package com.hihonor.aod.utils;

public class SwingConfig {

    private static final String TAG = "SwingConfig";

    private static final String[] CONFIGS = AodConst.DISPLAY_MODE_CONFIG.split(",");

    private static final int CONFIGS_SUPPORT_SWING = 3;

    /**
     * Bit mask taken from the first config entry: isSupportNudge tests bit 0x01, isSupportTap
     * tests 0x02 and isSupportGlance tests 0x04.
     */
    private static int sDisplayModeType = 0;

    private static int sNudgeDisplayTime = 5;

    private static int sFpDisplayTime = 5;

    private static int sGlanceProtectTime = 0;

    static {
        HnLog.d(TAG, "SwingUtils:" + AodConst.DISPLAY_MODE_CONFIG + ", CONFIGS.length=" + CONFIGS.length);

        // With fewer than three entries the initial values (0, 5, 5, 0) stay. With three or more,
        // each of the first three is parsed with a default argument of 0, so the timing defaults
        // of 5 are replaced.
        if (CONFIGS.length >= CONFIGS_SUPPORT_SWING) {
            sDisplayModeType = LangUtils.parseInt(CONFIGS[0], 0);
            sNudgeDisplayTime = LangUtils.parseInt(CONFIGS[1], 0);
            sFpDisplayTime = LangUtils.parseInt(CONFIGS[2], 0);
            HnLog.d(TAG, "SwingUtils CONFIGS[0]=" + CONFIGS[0] + ", CONFIGS[1]" + CONFIGS[1] + ", CONFIGS[2]"
                + CONFIGS[2]);
        }

        // A fourth entry, if present, sets the glance protect time; any entries after it are
        // ignored.
        if (CONFIGS.length > CONFIGS_SUPPORT_SWING) {
            sGlanceProtectTime = LangUtils.parseInt(CONFIGS[CONFIGS_SUPPORT_SWING], 0);
            HnLog.d(TAG, "SwingUtils CONFIGS[3]=" + CONFIGS[CONFIGS_SUPPORT_SWING]);
        }
    }

    /**
     * 是否支持Nudge热区
     *
     * @return boolean
     */
    public static boolean isSupportNudge() {
        return (sDisplayModeType & 0x01) != 0;
    }

    /**
     * 是否支持FINGER TAP热区
     *
     * @return boolean
     */
    public static boolean isSupportTap() {
        return (sDisplayModeType & 0x02) != 0;
    }

    /**
     * 是否支持Glance展示
     *
     * @return boolean
     */
    public static boolean isSupportGlance() {
        return (sDisplayModeType & 0x04) != 0;
    }

    /**
     * 是否支持StyleList展示
     *
     * @return boolean
     */
    public static boolean isSupportStyle() {
        // True when any of the three low bits is set. For example, mask 5 (0x01 | 0x04) gives
        // true, while mask 8 gives false.
        return isSupportNudge() || isSupportTap() || isSupportGlance();
    }

    /**
     * 获取Nudge显示时间
     *
     * @return int
     */
    public static int getNudgeDisplayTime() {
        return sNudgeDisplayTime;
    }

    /**
     * 获取find phone 倒计时
     *
     * @return int
     */
    public static int getFpDisplayTime() {
        return sFpDisplayTime;
    }

    /**
     * 获取glance保护时间
     *
     * @return int
     */
    public static int getGlanceProtectTime() {
        return sGlanceProtectTime;
    }

    /**
     * 获取显示模式类型
     *
     * @return int
     */
    public static int getDisplayModeType() {
        return sDisplayModeType;
    }
}
