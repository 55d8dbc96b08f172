/*
 * Holds the shared integer codes that describe AOD content: layer ids that choose which layer a
 * Layer object targets, action ids passed to action constructors, event ids for triggers, and a
 * few index, size and default values. Most are compile-time constants, but AOD_SUPPORT_FEATURE is
 * read from a system property when the class is initialised, and several boolean flags are derived
 * from its bits. The layer builders combine a layer id, an action id and the default brightness,
 * saturation and alpha defined here into each Layer they return. Values repeat across groups (4 is
 * a layer id, an action id and an event id), so a number only has meaning within the group it is
 * passed as.
 */
package com.hihonor.aod.theme.layers;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * Const class of Layer id.
 */
public class AodLayerConst {

    /**
     * reserver layers id.
     */
    public static final int LAYER_IDX_CLOCK_BG = 0;

    /**
     * Layers id of aodbase theme.
     */
    public static final int LAYER_IDX_PDLOGO = 1;

    public static final int LAYER_IDX_BACK_PICTURE = 2;

    public static final int LAYER_IDX_BG_COLOR1 = 3;

    public static final int LAYER_IDX_AODBASE = 4;

    /* layer indexes for dual fp */

    public static final int LAYER_IDX_AODFP = 5;

    public static final int LAYER_IDX_AODFP_ANIMATOR = 6;

    public static final int LAYER_IDX_BG_COLOR2 = 7;

    /* layer indexes for analog clock */

    public static final int LAYER_IDX_ANALOG_HANDS = 8;

    /**
     * Layer ids are not assigned in source order: 9 and 10 belong to the china background group
     * further down, and 12 to 15 are split between two later groups. Check every value in this
     * class before picking a new id.
     */
    public static final int LAYER_IDX_ANALOG_SECOND_HANDS = 11;

    /* layer indexes for porsche theme */

    public static final int LAYER_IDX_ANIMATION = 12;

    public static final int LAYER_IDX_PORSCHE = 13;

    /* layer indexes for aodbase china theme */

    public static final int LAYER_IDX_AODBASE_CHINA_BG1 = 9;

    public static final int LAYER_IDX_AODBASE_CHINA_BG2 = 10;

    public static final int LAYER_IDX_AODBASE_CHINA_BG1_FISH = 24;

    public static final int LAYER_IDX_AODBASE_CHINA_BG2_FISH = 25;


    /* layer indexes for analog clock animation aod start or folding screen
     * start.
     */

    public static final int LAYER_IDX_ANALOG_ANIMATION1 = 14;

    public static final int LAYER_IDX_ANALOG_ANIMATION2 = 15;

    /* layer indexex for left ring ui */
    public static final int LAYER_IDX_LEFT_VOLUME_BAR_BG = 16;

    public static final int LAYER_IDX_LEFT_VOLUME_BAR_FG = 17;

    public static final int LAYER_IDX_LEFT_VOLUME_ICON = 18;

    //right
    public static final int LAYER_IDX_RIGHT_VOLUME_BAR_BG = 19;

    public static final int LAYER_IDX_RIGHT_VOLUME_BAR_FG = 20;

    public static final int LAYER_IDX_RIGHT_VOLUME_ICON = 21;

    /* charge tips layer */
    public static final int LAYER_IDX_CHARGE_TIPS = 22;
    /**
     * Const of theme actions for AodBase.
     */
    public static final int ACTION_MOVE = 1;

    public static final int ACTION_ABI_MOVE = 2;

    public static final int ACTION_SWITCH_PICTURE = 3;

    public static final int ACTION_SHOW_TIMEOUT = 4;

    public static final int ACTION_HIDE = 5;

    public static final int ACTION_FP_DYN_ANI = 6;

    /* actions for Aod theme */

    public static final int ACTION_ANIMATION_CROSS_FADE = 7;

    public static final int ACTION_ANIMATION_ORDER_SHOW = 8;

    public static final int ACTION_ANIMATION_CYCLE_SHOW = 9;

    public static final int ACTION_ANIMATION_REBOUND_SHOW = 10;

    public static final int ACTION_ANALOG_HANDS_SHOW = 11;

    /**
     * ACTION_CLOCK_REFRESH takes 0, below ACTION_MOVE, although it is declared among the later
     * actions; with it, action ids run from 0 to 19 with no gaps.
     */
    public static final int ACTION_CLOCK_REFRESH = 0;

    public static final int ACTION_HIDE_ALL_LAYER = 12;

    /* new actions for KK zoom animation */

    public static final int ACTION_RING_VOL_REFRESH_BAR = 13;

    public static final int ACTION_RING_VOL_REFRESH_ICON = 14;

    public static final int ACTION_START_TRIGGER_TIMER_VOL_END = 15;

    /* new action for LPM animation */
    public static final int ACTION_TRIGGER_RESUME_LPM_SHOW = 16;

    public static final int ACTION_ANIMATION_ABI_MOVE_BEZIER = 17;

    public static final int ACTION_MOVE_TO_POS = 18;

    public static final int ACTION_TRIGGER_FRAME_ANIM = 19;

    /* Const for AodBase triggers' id.
     */
    public static final int AOD_EVENT_CLOCK_WORK = 4;

    /**
     * AOD_SUPPORT_FULL_SCREEN is used as the bit mask tested against AOD_SUPPORT_FEATURE below,
     * not as an event id, and it shares the value 4 with AOD_EVENT_CLOCK_WORK.
     */
    public static final int AOD_SUPPORT_FULL_SCREEN = 4;

    /**
     * event Id for trigger of dual pattern.
     */
    public static final int AOD_EVENT_ABI_TIMER = 5;

    public static final int AOD_EVENT_FP_FINGER_DOWN = 7;

    public static final int AOD_EVENT_MOTION_MOVE_ENTER = 9;

    public static final int AOD_EVENT_MOTION_PICK_UP = 10;

    public static final int AOD_EVENT_FP_OVERLAP = 17;

    /* event Id for Aod triggers' id */

    public static final int AOD_EVENT_RESUME_LPM_SHOW = 8;

    public static final int AOD_EVENT_RING_VOL_LEFT_TRIGGER = 11;

    public static final int AOD_EVENT_RING_VOL_RIGHT_TRIGGER = 12;

    public static final int AOD_EVENT_RING_VOL_REFRESH = 13;

    public static final int AOD_EVENT_RING_VOL_END = 14;

    public static final int AOD_EVENT_TOUCH = 25;

    public static final int AOD_EVENT_SWING_WATCH = 15;

    public static final int AOD_EVENT_SWING_WATCH_REMOVE = 16;

    public static final int AOD_EVENT_PS_NEAR = 18;

    public static final int AOD_EVENT_PS_FAR = 19;

    public static final int AOD_EVENT_PS_ABNORMAL_HANDLE = 20;

    public static final int AOD_EVENT_FP_AUTH_FAIL = 28;

    public static final int AOD_EVENT_FP_FINGER_UP = 27;

    public static final int AOD_EVENT_BL_CHANGE = 21;

    public static final int AOD_EVENT_AOD_END_UPDATING = 24;

    public static final int AOD_EVENT_TOUCH_UP = 36;

    /**
     * The layer builders pass this value, together with DEFAULT_BRIGHTNESS and DEFAULT_SATURATION,
     * into every Layer they create; all three are 255, the largest 8-bit value.
     */
    public static final int DEFAULT_GLBALPHA = 255;

    public static final int AOD_EVENT_TRIGGER_END = 18;

    /* Const for layer animation designation */

    public static final int ABI_MOVE_ANIMATION_ID = 4;

    public static final int PATTERN_ANIMATION_ID = 1;

    public static final int AOD_DISPLAY_MODE_TIMER = 8;

    /**
     * These private bits, together with AOD_SUPPORT_FULL_SCREEN (0x4) and
     * AOD_LAYER_ABI_MOVE_BEZIER (0x1), are the masks tested against AOD_SUPPORT_FEATURE, and no
     * two of the masks share a bit.
     */
    private static final int FULL_SCREEN_SUPPORT_8T1C = 0x20;

    private static final int SUB_SCREEN_SUPPORT_SET_DISPLAY_MODE = 0x10;

    /**
     * The property is read once, at class initialisation, so a later change to it only takes
     * effect in a new process. When the property is absent the value is 0 and every derived flag
     * is false. It must stay declared above those flags: static fields initialise in source order,
     * and a flag placed earlier would see 0.
     */
    public static final int AOD_SUPPORT_FEATURE = SystemPropertiesEx.getInt(
            "msc.aod.aod_support_feature", 0);

    /**
     * Support full screen aod flag.
     */
    public static final boolean IS_SUPPORT_FULL_SCREEN_AOD =
            (AOD_SUPPORT_FEATURE & AOD_SUPPORT_FULL_SCREEN)
                    == AOD_SUPPORT_FULL_SCREEN;

    public static final int ABI_MOVE_DURATION = 750;

    public static final int DEFATULT_FP_HEIGHT = 96;

    /* new const for KK zoom animation */

    public static final int AOD_LAYER_ABI_MOVE_BEZIER = 1;

    /**
     * Each flag is true only when every bit of its mask is set. With a feature value of 0x15 (21),
     * bits 0x1, 0x4 and 0x10 are set, so this flag, IS_SUPPORT_FULL_SCREEN_AOD and
     * IS_SUPPORT_DISPLAY_MODE_IN_SUB_SCREEN are true, while IS_FULL_SCREEN_SUPPORT_8T1C is false.
     */
    public static final boolean IS_SUPPORT_LAYER_MOVE_BEZIER =
            (AOD_SUPPORT_FEATURE & AOD_LAYER_ABI_MOVE_BEZIER)
                    == AOD_LAYER_ABI_MOVE_BEZIER;

    /**
     * flag indicate the aod sub screen supports setting clock display mode.
     */
    public static final boolean IS_SUPPORT_DISPLAY_MODE_IN_SUB_SCREEN =
            (AOD_SUPPORT_FEATURE & SUB_SCREEN_SUPPORT_SET_DISPLAY_MODE)
                    == SUB_SCREEN_SUPPORT_SET_DISPLAY_MODE;

    /**
     * flag indicate the aod full screen supports 8T1C sensors.
     */
    public static final boolean IS_FULL_SCREEN_SUPPORT_8T1C =
            (AOD_SUPPORT_FEATURE & FULL_SCREEN_SUPPORT_8T1C)
                    == FULL_SCREEN_SUPPORT_8T1C;

    public static final int AOD_LAYER_ENTER_ALPHA = 2;

    public static final int DEFAULT_BRIGHTNESS = 0xff;

    public static final int DEFAULT_SATURATION = 0xff;

    /**
     * 1 << 1 evaluates to 2, the same value as AOD_LAYER_ENTER_ALPHA.
     */
    public static final int DEFAULT_PICTURE_RGB = 1 << 1;

    public static final int AOD_EVENT_RING_VOL_UP = 30;

    public static final int AOD_EVENT_RING_VOL_DOWN = 31;

    public static final int AOD_EVENT_TP_PRESSURE = 38;

    public static final int SINGLE_PATTERN_CLOCK_RECT = 18;

    public static final int SINGLE_ANALOG_PLANT_INDEX = 12;

    public static final int SINGLE_ANALOG_MOVE_RANGE_INDEX = 12;

    public static final int SINGLE_FP_LOGO = 5;
    /**
     * Const of trigger events for Aod Dual pattern.
     */
    public static final int AOD_EVENT_SHOW_TIMEOUT = 22;

    public static final int DUAL_MOVE_RANGE_INDEX = 26;

    public static final int AOD_EVENT_AOD_START = 2;

    public static final int DOUBLE_ANALOG_CLOCK_SEC_BASE = 21;

    public static final int DUAL_ANALOG_MOVE_RANGE_INDEX = 16;

    public static final int DUAL_FP_LOGO = 9;

    public static final int DUAL_LEFT_ANALOG_PLANT_INDEX = 16;

    public static final int SINGLE_MOVE_RANGE_INDEX = 17;

    /* event Id for porsche triggers' id */

    public static final int AOD_EVENT_TP_HOVER_DOWN = 6;

    public static final int AOD_EVENT_AOD_START_UPDATING = 23;

    public static final int AOD_EVENT_AOD_STOP = 3;

    public static final int DUAL_PATTERN_CLOCK_RECT = 27;

    public static final int DUAL_LEFT_SECOND_ANALOG_PLANT_INDEX = 21;

    public static final int AOD_EVENT_TP_HOVER_UP = 26;

    public static final int AOD_EVENT_DE_PAUSED = 33;

    public static final int AOD_EVENT_DE_RUNNING = 34;

    public static final int AOD_EVENT_DE_STOPED = 29;

    public static final int AOD_EVENT_END = 32;

    public static final int AOD_EVENT_MOTION_MOVE_LEAVE = 35;

    public static final int AOD_EVENT_FACE_START = 37;

    public static final int AOD_EVENT_TP_RELEASE = 39;

    /**
     * The private constructor keeps other classes from creating instances, so the class serves
     * only as a holder of static fields.
     */
    private AodLayerConst() {
    }
}
