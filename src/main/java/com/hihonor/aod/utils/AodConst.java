package com.hihonor.aod.utils;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * This class defines constants for the process of turning aod on or off.
 */
public class AodConst {
    /**
     * param AOD_PACKAGE_NAME : package name of aod.
     */
    public static final String AOD_PACKAGE_NAME = "com.hihonor.aod";

    /**
     * param AOD_GLOBAL_SWITCH_OPEN_IN : the first switch status of aod.
     */
    public static final int AOD_GLOBAL_SWITCH_OPEN_IN = 1;

    /**
     * param AOD_GLOBAL_SWITCH_OPEN_OUT :
     * the second switch status of aod.
     */
    public static final int AOD_GLOBAL_SWITCH_OPEN_OUT = 2;

    /**
     * param AOD_GLOBAL_SWITCH_OPEN_IN_OUT : the third switch status of aod.
     */
    public static final int AOD_GLOBAL_SWITCH_OPEN_IN_OUT = 3;

    /**
     * param AOD_GLOBAL_SWITCH_DEFAULT : global switch default value.
     */
    public static final int AOD_GLOBAL_SWITCH_DEFAULT = 0;

    /**
     * param AOD_GLOBAL_SWITCH_OPEN : global switch open value.
     */
    public static final int AOD_GLOBAL_SWITCH_OPEN = 1;

    /**
     * param AOD_GLOBAL_SWITCH_CHANGED : the value of whether global switch has been
     *   changed, 0: not changed  1: changed.
     */
    public static final int AOD_GLOBAL_SWITCH_CHANGED = 1;

    /**
     * param AOD_GLOBAL_SWITCH_NOT_MODIFIED : the value of whether global switch
     *  hasn't been changed, 0: not changed  1: changed.
     */
    public static final int AOD_GLOBAL_SWITCH_NOT_MODIFIED = 0;

    /**
     * param AOD_GLOBAL_SWITCH_NOT_MANUAL_OPEN : global switch open by system value.
     */
    public static final int AOD_GLOBAL_SWITCH_NOT_MANUAL_OPEN = 1;

    /**
     * param AOD_SHOW_NOTICE_CLOSED : global switch close  value.
     */
    public static final int AOD_SHOW_NOTICE_CLOSED = 0;

    /**
     * param AOD_SHOW_NOTICE_OPEN : global switch open  value.
     */
    public static final int AOD_SHOW_NOTICE_OPEN = 1;

    /**
     * param AOD_GLOBAL_SWITCH_CLOSE : global switch close value.
     */
    public static final int AOD_GLOBAL_SWITCH_CLOSE = 0;

    /**
     * param AOD_FULL_SCREEN_DISPLAY : the type of full-screen display.
     */
    public static final int AOD_FULL_SCREEN_DISPLAY = 1;

    /**
     * param AOD_LOCAL_SCREEN_DISPLAY : local screen display.
     */
    public static final int AOD_LOCAL_SCREEN_DISPLAY = 0;

    /**
     * param STANDBY_GLOBAL_SWITCH_CHANGED : the value of whether aod switch
     *   has been modified, 0: not changed, 1: changed.
     */
    public static final int STANDBY_GLOBAL_SWITCH_CHANGED = 1;

    /**
     * param STANDBY_GLOBAL_SWITCH_DEFAULT : aod switch default value.
     */
    public static final int STANDBY_GLOBAL_SWITCH_DEFAULT = 0;

    /**
     * param STANDBY_GLOBAL_SWITCH_CLOSE : the switch of aod status, 0 close.
     */
    public static final int STANDBY_GLOBAL_SWITCH_CLOSE = 0;

    /**
     * param STANDBY_GLOBAL_SWITCH_OPEN : the switch of aod status, 1 open.
     */
    public static final int STANDBY_GLOBAL_SWITCH_OPEN = 1;

    /**
     * param STANDBY_GLOBAL_SWITCH_NOT_MODIFIED : aod switch  parameter default.
     */
    public static final int STANDBY_GLOBAL_SWITCH_NOT_MODIFIED = 0;

    /**
     * param STANDBY_ALL_DAY_SHOW : show aod always.
     */
    public static final int STANDBY_ALL_DAY_SHOW = 0;

    /**
     * param AREA_BATTERY_HEIGHT_DP : bitmap parameter.
     */
    public static final int AREA_BATTERY_HEIGHT_DP = 24;

    /**
     * param BITMAP_WIDTH : The bitmap width
     */
    public static final int BITMAP_WIDTH = ScreenParaUtils.getTheDefaultWidth();

    /**
     * Fraction of the bitmap width taken by one half of the color dual clock in the CN layout. The
     * 154.0 literal makes this a double division; 154 / 360 in int math would give 0. With a width
     * of 1080, 1080 * 154 / 360 = 462 px.
     */
    public static final double COLOR_DUALCLOCK_WIDTH_SCALE_CN = 154.0 / 360;

    /**
     * Same width fraction for other layouts, about 0.4545. It matches the EN dual clock halves,
     * which each span 10 of 22 units: 1/22 to 11/22 and 11/22 to 21/22.
     */
    public static final double COLOR_DUALCLOCK_WIDTH_SCALE_GENERAL = 10.0 / 22;

    /**
     * param DUALCLOCK_LEFT_START_X_CN : bitmap parameter.
     */
    public static final int DUALCLOCK_LEFT_START_X_CN = BITMAP_WIDTH * 21 / 360;

    /**
     * param DUALCLOCK_LEFT_END_X_CN : bitmap parameter.
     */
    public static final int DUALCLOCK_LEFT_END_X_CN = BITMAP_WIDTH * 175 / 360;

    /**
     * param DUALCLOCK_RIGHT_START_X_CN : bitmap parameter.
     */
    public static final int DUALCLOCK_RIGHT_START_X_CN = BITMAP_WIDTH * 185 / 360;

    /**
     * param DUALCLOCK_RIGHT_END_X_CN : bitmap parameter.
     */
    public static final int DUALCLOCK_RIGHT_END_X_CN = BITMAP_WIDTH * 339 / 360;

    /**
     * param DUALCLOCK_LEFT_START_X_EN : bitmap parameter.
     */
    public static final int DUALCLOCK_LEFT_START_X_EN = BITMAP_WIDTH / 22;

    /**
     * param DUALCLOCK_LEFT_END_X_EN : bitmap parameter.
     */
    public static final int DUALCLOCK_LEFT_END_X_EN = BITMAP_WIDTH * 11 / 22;

    /**
     * param DUALCLOCK_RIGHT_START_X_EN : bitmap parameter.
     */
    public static final int DUALCLOCK_RIGHT_START_X_EN = BITMAP_WIDTH * 11 / 22;

    /**
     * param DUALCLOCK_RIGHT_END_X_EN : bitmap parameter.
     */
    public static final int DUALCLOCK_RIGHT_END_X_EN = BITMAP_WIDTH * 21 / 22;

    // color aod dual clock
    /**
     * param COLOR_DUALCLOCK_LEFT_START_X_CN : bitmap parameter.
     */
    public static final int COLOR_DUALCLOCK_LEFT_START_X_CN = BITMAP_WIDTH * 24 / 360;

    /**
     * param COLOR_DUALCLOCK_LEFT_END_X_CN : bitmap parameter.
     */
    public static final int COLOR_DUALCLOCK_LEFT_END_X_CN = BITMAP_WIDTH * 179 / 360;

    /**
     * param COLOR_DUALCLOCK_RIGHT_START_X_CN : bitmap parameter.
     */
    public static final int COLOR_DUALCLOCK_RIGHT_START_X_CN = BITMAP_WIDTH * 181 / 360;

    /**
     * param COLOR_DUALCLOCK_RIGHT_END_X_CN : bitmap parameter.
     */
    public static final int COLOR_DUALCLOCK_RIGHT_END_X_CN = BITMAP_WIDTH * 336 / 360;

    /**
     * param STANDBY_SHOW_INVAIDED : invalid value.
     */
    public static final int STANDBY_SHOW_INVAIDED = -1;

    /**
     * param DEFAULT_STANDBY_SWITCH_STATE : aod switch default showing state.
     */
    public static int DEFAULT_STANDBY_SWITCH_STATE = STANDBY_SHOW_INVAIDED;

    /**
     * param SCHEDULED_SHOW : scheduled show.
     */
    public static final int SCHEDULED_SHOW = 1;

    /**
     * param USER_UNSET : USER_UNSET.
     */
    public static final int USER_UNSET = -2;

    /** param ENABLE_TAP_OR_SLIDE_TURN_ON_SCREEN : Enable tap or slide
     *  the screen to turn on state.
     */
    public static final int ENABLE_TAP_OR_SLIDE_TURN_ON_SCREEN = 1;

    /** param DISABLE_TAP_OR_SLIDE_TURN_ON_SCREEN : Disable tap or
     *  slide the screen to turn on state.
     */
    public static final int DISABLE_TAP_OR_SLIDE_TURN_ON_SCREEN = 0;

    /** param NOT_OPEN_DEFAULT : not open by default.
     */
    public static final int NOT_OPEN_DEFAULT = 0;

    /** param ALL_DAY_SHOW : always show
     */
    public static final int ALL_DAY_SHOW = 2;

    /**
     * param DUAL_CLOCK_HEIGHT_DP : dual clock height.
     */
    public static final int DUAL_CLOCK_HEIGHT_DP = 66;

    /**
     * param SINGLE_CLOCK_HEIGHT_DP : bitmap parameter.
     */
    public static final int SINGLE_CLOCK_HEIGHT_DP = 96;

    /**
     * param SINGLE_DATE_HEIGHT_DP : bitmap parameter.
     */
    public static final int SINGLE_DATE_HEIGHT_DP = 23;

    /**
     * param SINGLE_LOCAL_DATE_HEIGHT_DP : bitmap parameter.
     */
    public static final int SINGLE_LOCAL_DATE_HEIGHT_DP = 18;

    /**
     * param DUAL_DATE_HEIGHT_DP : calculate canvas add height.
     */
    public static final int DUAL_DATE_HEIGHT_DP = 18;

    /**
     * param ANALOG_SINGLE_CLOCK_HEIGHT : single analog clock height.
     */
    public static final int ANALOG_SINGLE_CLOCK_HEIGHT = 800;

    /**
     * param ANALOG_DOUBLE_CLOCK_HEIGHT : double analog clock height.
     */
    public static final int ANALOG_DOUBLE_CLOCK_HEIGHT = 600;

    /**
     * param ART_PADDING_SCALE : padding scale of art style.
     */
    public static final float ART_PADDING_SCALE = 0.25F;

    /**
     * param DEFAULT_LIST_SIZE : default list capacity.
     */
    public static final int DEFAULT_LIST_SIZE = 10;

    /**
     * param ONESENCOND_MILLISECONDS : onesencond milliseconds.
     */
    public static final int ONESENCOND_MILLISECONDS = 1000;

    /**
     * param ONEMINUTE_SENCONDS : a minute seconds.
     */
    public static final int ONEMINUTE_SENCONDS = 60;

    /**move location*/
    /**
     * param Y_DISTANCE_LOCATION_DUAL_CLOCK_DP : location xml coordinate y shift.
     */
    public static final int Y_DISTANCE_LOCATION_DUAL_CLOCK_DP = -8;

    /**
     * param Y_DISTANCE_DUAL_CLOCK_DATE_DP : date xml coordinate y shift.
     */
    public static final int Y_DISTANCE_DUAL_CLOCK_DATE_DP = -2;

    /**
     * param LOCATION_HEIGHT_DP : location height.
     */
    public static final int LOCATION_HEIGHT_DP = 18;

    /**
     * param Y_DISTANCE_DATE_LOCALDATE_DP : locations height.
     */
    public static final int Y_DISTANCE_DATE_LOCALDATE_DP = 7;

    /**
     * param FONTSIZE_DUAL_CLOCK_TIME : on screen time font size.
     */
    public static final int FONTSIZE_DUAL_CLOCK_TIME = 50;

    /**
     * param FONTSIZE_SINGLE_CLOCK_TIME : on screen time font size.
     */
    public static final int FONTSIZE_SINGLE_CLOCK_TIME = 72;

    /**
     * param PORSCHE_FONTSIZE_SINGLE_CLOCK_TEXT : on screen time font size.
     */
    public static final int PORSCHE_FONTSIZE_SINGLE_CLOCK_TEXT = 72;

    // SINGLE ANALOG CLOCK OFFSET VALUE
    /**
     * param SINGLE_ANALOG_MIN_OFFSET : single clock min offset dp.
     */
    public static final int SINGLE_ANALOG_MIN_OFFSET = 92;

    /**
     * param SINGLE_ANALOG_MAX_OFFSET : single clock max offset dp.
     */
    public static final int SINGLE_ANALOG_MAX_OFFSET = 284;

    /**
     * param SINGLE_ANALOG_DEFAULT_OFFSET : single clock default offset dp.
     */
    public static final int SINGLE_ANALOG_DEFAULT_OFFSET = 92;

    /**
     * param SINGLE_ANALOG_DP_VALUE_ONETIME : onetime move single offset.
     */
    public static final int SINGLE_ANALOG_DP_VALUE_ONETIME = 6;

    // DUAL analog offset
    /**
     * param DUAL_ANALOG_DEFAULT_OFFSET : dual clock default offset dp.
     */
    public static final int DUAL_ANALOG_DEFAULT_OFFSET = 108;

    /**
     * param DUAL_ANALOG_MAX_OFFSET : dual clock max offset dp.
     */
    public static final int DUAL_ANALOG_MAX_OFFSET = 244;

    /**
     * param DUAL_ANALOG_MIN_OFFSET : dual clock min offset dp.
     */
    public static final int DUAL_ANALOG_MIN_OFFSET = 108;

    /**
     * param DUAL_ANALOG_DP_VALUE_ONETIME : onetime move dual offset.
     */
    public static final int DUAL_ANALOG_DP_VALUE_ONETIME = 4;

    /**
     * param DUAL_CLOCK_OFFSET_INDEX :the smallest offset
     */
    public static final int DUAL_CLOCK_OFFSET_INDEX = 26;

    /**
     * param SINGLE_CLOCK_OFFSET_INDEX : the smallest offset
     */
    public static final int SINGLE_CLOCK_OFFSET_INDEX = 17;

    /**
     * param END_ALARM_ACTION : END_ALARM_ACTION.
     */
    public static final String END_ALARM_ACTION = "com.hihonor.aod.action.END_ALARM_ACTION";

    /**
     * param START_ALARM_ACTION : START_ALARM_ACTION.
     */
    public static final String START_ALARM_ACTION = "com.hihonor.aod.action.START_ALARM_ACTION";

    /**
     * key of the aod ecota version.
     */
    public static final String AOD_ECOTA_VERSION = "ecota_version_aod";

    /** param CONST_SINGLE_CLOCK_BASE_ID : Id for sc_base_layer.*/
    public static final int CONST_SINGLE_CLOCK_BASE_ID = 0;

    /** param CONST_SINGLE_CLOCK_HOUR_ID : Id for sc_hour.*/
    public static final int CONST_SINGLE_CLOCK_HOUR_ID = 1;

    /** param CONST_SINGLE_CLOCK_MINUTE_ID : Id for sc_minute.*/
    public static final int CONST_SINGLE_CLOCK_MINUTE_ID = 2;

    /** param CONST_SINGLE_CLOCK_HOUR_POINT_ID : Id for sc_hour_point.*/
    public static final int CONST_SINGLE_CLOCK_HOUR_POINT_ID = 3;

    /** param CONST_SINGLE_CLOCK_MINUTE_POINT_ID : Id for sc_minute_point.*/
    public static final int CONST_SINGLE_CLOCK_MINUTE_POINT_ID = 4;

    /** param CONST_DOUBLE_CLOCK1_BASE_ID : Id for dc_one_base_layer.*/
    public static final int CONST_DOUBLE_CLOCK1_BASE_ID = 10;

    /** param CONST_DOUBLE_CLOCK1_HOUR_ID : Id for dc_one_hour.*/
    public static final int CONST_DOUBLE_CLOCK1_HOUR_ID = 11;

    /** param CONST_DOUBLE_CLOCK1_MINUTE_ID : Id for dc_one_minute.*/
    public static final int CONST_DOUBLE_CLOCK1_MINUTE_ID = 12;

    /** param CONST_DOUBLE_CLOCK1_HOUR_POINT_ID : Id for dc_one_hour_point.*/
    public static final int CONST_DOUBLE_CLOCK1_HOUR_POINT_ID = 13;

    /** param CONST_DOUBLE_CLOCK1_MINUTE_POINT_ID : Id for dc_one_minute_point.*/
    public static final int CONST_DOUBLE_CLOCK1_MINUTE_POINT_ID = 14;

    /** param CONST_DOUBLE_CLOCK2_BASE_ID : Id for dc_two_base_layer.*/
    public static final int CONST_DOUBLE_CLOCK2_BASE_ID = 20;

    /** param CONST_DOUBLE_CLOCK2_HOUR_ID : Id for dc_two_hour.*/
    public static final int CONST_DOUBLE_CLOCK2_HOUR_ID = 21;

    /** param CONST_DOUBLE_CLOCK2_MINUTE_ID : Id for dc_two_minute.*/
    public static final int CONST_DOUBLE_CLOCK2_MINUTE_ID = 22;

    /** param CONST_DOUBLE_CLOCK2_HOUR_POINT_ID : Id for dc_two_hour_point.*/
    public static final int CONST_DOUBLE_CLOCK2_HOUR_POINT_ID = 23;

    /** param CONST_DOUBLE_CLOCK2_MINUTE_POINT_ID : Id for dc_two_minute_point.*/
    public static final int CONST_DOUBLE_CLOCK2_MINUTE_POINT_ID = 24;

    /** param CONST_FOLD_SCREEN_DOUBLE_CLOCK1_BASE_ID : Id for
     * fold_screen_dc_one_base_layer.*/
    public static final int CONST_FOLD_SCREEN_DOUBLE_CLOCK1_BASE_ID = 31;

    /** param CONST_FOLD_SCREEN_DOUBLE_CLOCK2_BASE_ID : CONST_FOLD_SCREEN_DOUBLE_CLOCK2
     *  _BASE_ID.*/
    public static final int CONST_FOLD_SCREEN_DOUBLE_CLOCK2_BASE_ID = 32;

    /** param DISPLAY_MODE_TYPE :
     * 0 represents the global aod support behavior is Tap-to-show (not support scheduled to show).
     * 1 represents the global aod support behavior is scheduled to show.
     */
    public static final int DISPLAY_MODE_TYPE = 0;

    /** param TAP_MODE_OFF : the switch of aod tap mode, 0 off. */
    public static final int TAP_MODE_OFF = 0;

    /** param TAP_TO_SHOW : tap to show. */
    public static final int TAP_TO_SHOW = 0;

    /** param TARGET_DEVICE_UD : TARGET_DEVICE_UD. */
    public static final int TARGET_DEVICE_UD = 1;

    /** param FP_SWITCH_ON : en mode is on. */
    public static final int FP_SWITCH_ON = 1;
    /** param FP_SWITCH_OFF : en mode is off. */
    public static final int FP_SWITCH_OFF = 0;

    /** param FP_RADIUS_DEF : en ring show radius. */
    public static final int FP_RADIUS_DEF = 95;

    /** param FINGER_PRINT_ENABLE : is the key for aod mode switch state. */
    public static final String FINGER_PRINT_ENABLE = "fp_keyguard_enable";

    /**
     * Support value of the eyes option; pairs with AOD_NOT_SUPPORT_EYES (0).
     */
    public static final int AOD_SUPPORT_EYES = 1;

    /**NOT_SUPPORT*/
    public static final int AOD_NOT_SUPPORT_EYES = 0;

    /**back switch open*/
    public static final int AOD_BACK_SWITCH_OPEN = 1;

    /**back switch close*/
    public static final int AOD_BACK_SWITCH_CLOSE = 0;

    /**aod default skin*/
    public static final int SIGNATURE_DEFAULT_INDEX = 0;

    //single clock date margin top, unit dp
    public static final int Y_DISTANCE_SINGLE_CLOCK_DATE_DP = -6;

    /**Porsche product*/
    public static final int BVL_PORSCHE_PRODUCT = 1;

    /**Porsche product*/
    public static final int VER_PORSCHE_PRODUCT = 0;

    //dual clock margin top, unit dp
    public static final int DUAL_CLOCK_HEIGHT_DP_PORSCHE = 30;
    //dual clock date margin top, unit dp
    public static final int Y_DISTANCE_DUAL_CLOCK_DATE_DP_PORSCHE = 11;

    //location margin top, unit dp
    public static final int Y_DISTANCE_LOCATION_DUAL_CLOCK_DP_PORSCHE = 0;
    /**
     * Integer divisor for halving a length, so any remainder is dropped: 1080 / 2 = 540 and 1081 /
     * 2 = 540.
     */
    public static final int HALF_LENGTH_DIVIDER = 2;
    /**
     * This is the key of a read-only system property, not its value; nothing in this class reads
     * it.
     */
    public static final String PORSCHE_PRODUCT = "ro.config.pd_font_enable";
    /**
     * param EYE_GLANCE_TIME : touch_to_show duration time.
     */
    public static final int EYE_GLANCE_TIME = 0;

    /**
     * param FINGERPRINT_DISPLAY_INTELLIGENT : touch_to_show duration time.
     *  0 touch_to_show 1 intelligent show
     */
    public static final int FINGERPRINT_DISPLAY_INTELLIGENT = 1;

    /**
     * Read once when the class loads, so later changes to the property are not seen until the
     * process restarts. Falls back to 1 when the property is not set.
     */
    public static final int DISPLAY_DEFAULT_CONFIG =
            SystemPropertiesEx.getInt("msc.aod.display_default_config", 1);
    /**
     * Also read once at class load. No default is passed, so callers should not rely on any
     * particular value when the property is unset.
     */
    public static final String DISPLAY_MODE_CONFIG =
            SystemPropertiesEx.get("msc.aod.support_display_style");
    public static final int INTELLI_SWITCH = 1;
    /**
     * Holds the bit index 5, not a mask; used as a shift it gives 1 << 5 = 32.
     */
    public static final int BIT_5 = 5;

    /**
     * Read once at class load from a read-only ro. property, so it stays fixed for the life of the
     * process.
     */
    public static final String ECOTA_VERSION =
            SystemPropertiesEx.get("ro.product.EcotaVersion", "");

    /**
     * @see #FINGERPRINT_DISPLAY_INTELLIGENT
     */
    public static final int FINGERPRINT_TOUCH_TIME = 0;

    /**
     * switch of aod tap mode, 0 off.
     */
    public static final int STANDBY_TAP_MODE_OFF = 0;

    /**
     * switch of aod is continuous turn on the screen, 1 on.
     */
    public static final int STANDBY_TAP_MODE_ON = 1;

    /**
     * switch of aod back turn on the screen, 1 on.
     */
    public static int STANDBY_TAP_TO_SHOW = 1;

    /** param FONTSIZE_DUAL_CLOCK_LOCATION_TEXT : location text size.*/
    public static final int FONTSIZE_DUAL_CLOCK_LOCATION_TEXT = 13;
    /** param FONTSIZE_DUAL_CLOCK_ENGLISH_AM_MP_TEXT : english Am Mp text size.*/
    public static final int FONTSIZE_DUAL_CLOCK_ENGLISH_AM_MP_TEXT = 12;
    /** param FONTSIZE_DUAL_CLOCK_DATE_INFO_TEXT : date info text size.*/
    public static final int FONTSIZE_DUAL_CLOCK_DATE_INFO_TEXT = 13;
    /** param FONTSIZE_SINGLE_CLOCK_DATE_INFO_TEXT  : date info text size.*/
    public static final int FONTSIZE_SINGLE_CLOCK_DATE_INFO_TEXT = 17;
    /**x-axis offset location drawable from location label in CN lang*/
    public static final int X_DISTANCE_LOCATION_DRAWABLE_CN_DP = 4;
    /**x-axis offset location drawable from location label in other lang*/
    public static final int X_DISTANCE_LOCATION_DRAWABLE_EN_DP = 2;
    /**
     * param FONTSIZE_DUAL_COLOR_CLOCK_LOCATION_TEXT : location text size.
     */
    public static final int FONTSIZE_DUAL_COLOR_CLOCK_LOCATION_TEXT = 14;

    /**
     * param FONTSIZE_SINGLE_COLOR_CLOCK_DATE_INFO_TEXT  : date info text size.
     */
    public static final int FONTSIZE_SINGLE_COLOR_CLOCK_DATE_INFO_TEXT = 18;

    /**
     * Location text size for the dual analog clock; the same 14 as the dual color clock location
     * text.
     */
    public static final int FONTSIZE_DUAL_ANALOG_CLOCK_LOCATION_TEXT = 14;

    /**
     * param FONTSIZE_DUAL_ANALOG_CLOCK_DATE_INFO_TEXT  : date info text size.
     */
    public static final int FONTSIZE_DUAL_ANALOG_CLOCK_DATE_INFO_TEXT = 14;

    /**
     * Date text size for the single analog clock.
     */
    public static final int FONTSIZE_SINGLE_ANALOG_CLOCK_DATE_TEXT = 16;

    /**
     * Local date text size for the single digital clock. At 13 it is one step smaller than the
     * color and analog variants, which are both 14.
     */
    public static final int FONTSIZE_SINGLE_CLOCK_LOCAL_DATE_TEXT = 13;

    public static final int FONTSIZE_SINGLE_COLOR_CLOCK_LOCAL_DATE_TEXT = 14;

    public static final int FONTSIZE_SINGLE_ANALOG_CLOCK_LOCAL_DATE_TEXT = 14;

    //digital clock margin top, unit dp
    public static final int Y_DISTANCE_DATE_BATTERY_TOP_DP = 22;

    /**
     * Top margin in dp between the local date and the battery area. Kept equal to
     * Y_DISTANCE_DATE_BATTERY_TOP_DP (22).
     */
    public static final int Y_DISTANCE_LOCOLDATE_BATTERY_TOP_DP = 22;

    /** The status that has not updated ota of pd*/
    public static final int AOD_OVERSEA_PD_LYA_OTA_UNDONE = 0;

    /** The status that has updated ota of pd*/
    public static final int AOD_OVERSEA_PD_LYA_OTA_DONE = 1;

    /** The status that has not updated ota of lon*/
    public static final int AOD_BLA_LON_OTA_UNDONE = 0;

    /**
     * Status once the lon update is done; pairs with AOD_BLA_LON_OTA_UNDONE (0).
     */
    public static final int AOD_BLA_LON_OTA_DONE = 1;

    /**
     * param AOD_SWITCH_USER_DEPRECATE : invalid value.
     */
    public static final int AOD_SWITCH_USER_DEPRECATE = -1;

    /** The start of utc time.
     * <p></>UTC time is the universal coordinated time.*/
    public static final int  AOD_START_OF_UTC_TIME = 0;

    /**
     * param AOD_TIMER_SCHEDULED_SHOW : timer scheduled show.
     */
    public static final int AOD_TIMER_SCHEDULED_SHOW = 0;

    /**
     * param AOD_TIMER_ALL_DAY_SHOW : timer all day show.
     */
    public static final int AOD_TIMER_ALL_DAY_SHOW = 1;

    /**
     * param FINGERPRINT_PICTURE_COUNT: the amount of AOD Fingerprint picture.
     */
    public static final int FINGERPRINT_PICTURE_COUNT = 4;

    /** param AOD_MODE_INVALID: AOD mode invalid.
     *
     * <p></> AOD mode invalid reference {@link AodDrawBitmap},
     */
    public static final int AOD_MODE_INVALID = 0;

    /** param AOD_MODE_TIME_ONLY: Only show time in AOD.
     *  <p></> The AOD mode reference {@link AodDrawBitmap}, to get current aod mode.
     */
    public static final int AOD_MODE_TIME_ONLY = 1;

    /** param AOD_MODE_FP_ONLY: only show fp in AOD.
     *  <p></> The AOD mode reference {@link AodDrawBitmap}, to get current aod mode.
     */
    public static final int AOD_MODE_FP_ONLY = 2;

    /** param AOD_MODE_TIME_AND_FP: show time and fp in AOD.
     *  <p></> The AOD mode reference {@link AodDrawBitmap}, to get current aod mode.
     */
    public static final int AOD_MODE_TIME_AND_FP = 3;

    /** param AOD_MODE_CHARGE_TIPS: show charge tips in AOD.
     *  the AOD mode reference {@link AodDrawBitmap}, to get current aod mode.
     */
    public static final int AOD_MODE_CHARGE_TIPS = 16;

    /** param AOD_MODE_PORSCHE_LOGO: show porsche logo in AOD.
     */
    public static final int AOD_MODE_PORSCHE_LOGO = 32;

    /** param AOD_MODE_VOLUME_BAR: show volume bar in AOD.
     * Volume bar is the adjust volume bar.
     */
    public static final int AOD_MODE_VOLUME_BAR = 64;

    /** param AOD_MODE_ANIMATION: show animation in AOD.
     */
    public static final int AOD_MODE_ANIMATION = 128;

    /** param AOD_SCREEN_ENTER_OUT: screen enter out of AOD status.
     */
    public static final int AOD_SCREEN_ENTER_OUT = 2;

    /** param AOD_SCREEN_ENTER_IN: screen enter into AOD status.
     */
    public static final int AOD_SCREEN_ENTER_IN = 1;

    /** param AOD_TOUCH_TIME: touch time.
     */
    public static final int AOD_TOUCH_TIME = 0;

    /** param EXTEND_DIGITAL_CLOCK: extend digital clock.*/
    public static final int EXTEND_DIGITAL_CLOCK = 2;

    /** param EXTEND_ANALOG_CLOCK: extend analog clock.*/
    public static final int EXTEND_ANALOG_CLOCK = 3;

    /** param EXTEND_PATTERN_CLOCK: extend pattern clock.*/
    public static final int EXTEND_PATTERN_CLOCK = 4;

    /**
     * The EXTEND_* values run from 2 to 7 and are repeated in AodThemeConst. Nothing links the two
     * sets, so a value changed here must also change there.
     */
    public static final int EXTEND_WHITE_CLOCK = 5;

    public static final int EXTEND_CHINA_CLOCK = 6;

    /**
     * Holds the same 7 as AodThemeConst.EXTEND_FOREST_CLOCK, despite the different name.
     */
    public static final int EXTEND_MOON_FOREST_CLOCK = 7;

    /**
     * Private so the class only holds constants and is never instantiated.
     */
    private AodConst() {
    }
}
