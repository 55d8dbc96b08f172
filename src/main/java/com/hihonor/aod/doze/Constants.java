package com.hihonor.aod.doze;

/**
 * Constants value
 *
 */
public class Constants {
    /**
     * aod update via battery intent
     */
    public static final int AOD_MSG_UPDATE = 3;

    /**
     * aod enter
     */
    public static final int AOD_MSG_ENTER = 1;

    /**
     * aod detect screen on intent
     */
    public static final int AOD_MSG_SCREEN_ON = 4;

    /**
     * aod proximity detect
     */
    public static final int AOD_MSG_PROXIMITY = 5;

    /**
     * aod pick up
     */
    public static final int AOD_MSG_PICK_UP = 6;

    /**
     * aod screen on brightness changed
     */
    public static final int AOD_MSG_LIGHT_CHANGE = 7;

    /**
     * aod proximity timeout done
     */
    public static final int AOD_MSG_PROXIMITY_TIMEOUT = 8;

    /**
     * aod detect if somebody watching screen
     */
    public static final int AOD_MSG_FACE_DETECT = 9;

    /**
     * aod stop timetick
     */
    public static final int AOD_MSG_QUIT_TIMETICKER = 10;

    /**
     * aod motion
     */
    public static final int AOD_MSG_SUB_MOTION = 11;

    /**
     * aod eyes detect
     */
    public static final int AOD_MSG_EYES_DETECT = 12;

    /**
     * aod eyes gone detect
     */
    public static final int AOD_MSG_EYES_GONE_DETECT = 14;

    /**
     * aod standby display mode
     */
    public static final int AOD_MSG_STANDBY_DISPLAY_MODE = 17;

    /**
     * aod exit intent
     */
    public static final int AOD_MSG_EXIT = 2;

    /**
     * aod proximity covered
     */
    public static final int PROXIMITY_COVERED = 1;

    /**
     * aod proximity uncovered
     */
    public static final int PROXIMITY_UNCOVERED = 0;

    /**
     * aod exit reason,unknown type
     */
    public static final int OPT_REASON_UNKNOWN = -1;

    /**
     * aod exit reason,cover event
     */
    public static final int OPT_REASON_COVER_EVENT = 1;

    /**
     * aod exit reason,battery low event
     */
    public static final int OPT_REASON_BATTERY_LOW_EVENT = 2;

    /**
     * aod exit reason,close aod base event
     */
    public static final int OPT_REASON_CLOSE_AOD_BASE_EVENT = 3;

    /**
     * aod exit reason,update battery event
     */
    public static final int OPT_REASON_UPDATE_BATTERY_EVENT = 4;

    /**
     * aod exit reason,remote locked event
     */
    public static final int OPT_REASON_REMOTE_LOCKED = 4;

    /**
     * aod exit reason,unlock fp authorization
     */
    public static final int OPT_REASON_AUTHORIZATION_FP = 5;

    /**
     * aod exit reason,is the key.
     */
    public static final String AOD_MSG_OPT_REASON = "aod_msg_opt_reason";
}
