/*
 * Sends usage and error telemetry. report posts an event whose id is BASE_EVENTID plus a type code
 * through HiViewEx: a bare event with app info when the message map is empty, or a JSON object
 * built from the map otherwise. reportAONData sends an error code under its own fixed event id.
 * reportDubai and reportDubaiBrightLevelChange write tagged log lines through HwLogEx.dubaie, but
 * only when ApSolutionUtil says the AP solution is supported. Every method catches and logs its
 * exceptions, so a reporting failure never reaches the caller.
 */
package com.hihonor.aod.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.hihonor.android.app.HiEventEx;
import com.hihonor.android.app.HiViewEx;
import com.hihonor.android.util.HwLogEx;
import com.hihonor.aod.doze.ApSolutionUtil;

import org.json.JSONObject;

/**
 * Defines the {@link BigDataReporter} class.
 */
public class BigDataReporter {
    // base eventId
    public static final int BASE_EVENTID = 990070000;

    // report multi info
    public static final int REPORTER_ENTER_AOD_VIEW = 212;
    /**
     * The REPORTER_* codes are offsets passed as type to report, which adds BASE_EVENTID. For
     * example, REPORTER_ENTER_AOD (205) is reported as event 990070205.
     */
    public static final int REPORTER_SET_STYLE_TYPE = 210;
    public static final int REPORTER_APPLY_ONLINE_THEME = 213;
    public static final int REPORTER_PAGE_JUMP = 214;
    public static final int REPORTER_CLIP_VIDEO = 215;
    public static final int AP_REPORTER_QUIT_AOD = 216;
    public static final int REPORTER_SCALE_PIC = 217;
    public static final int REPORTER_BATTERY_AOD_INFO = 218;

    // report single info
    public static final int REPORTER_SCHEDULED_START_ALARM = 201;  // scheduled start alarm
    public static final int REPORTER_SCHEDULED_END_ALARM = 202;  // scheduled end alarm
    public static final int REPORTER_SET_START_TIME = 203; // set start time
    public static final int REPORTER_SET_END_TIME = 204; // set end time
    public static final int REPORTER_ENTER_AOD = 205;
    public static final int REPORTER_QUIT_AOD = 206;
    public static final int REPORTER_BACK_AOD_SWITCH = 220;

    // AOD display mode
    public static final int REPORTER_AOD_DISPLAY_MODE = 221;
    public static final int SWITCH_BETWEEN_OFF_MODE = 222;
    public static final int AOD_SHOW_NOTICE_MODE = 223;

    //report standby mode
    public static final int REPORTER_STANDBY_GLOBAL_SWITCH_STATE = 224;
    public static final int REPORTER_STANDBY_DISPLAY_MODE = 225;
    public static final int REPORTER_STANDBY_POSTURE_STATE = 226;
    public static final int REPORTER_STANDBY_CHANGE_DISPLAY_MODE = 227;

    // report over zone
    public static final int AOD_CAPSULE_SHOW_TIME = 228;

    public static final int REPORTER_GLOBAL_SWITCH_MANUAL_CHANGE = 100;
    public static final int REPORTER_TIMER_SWITCH_MANUAL_CHANGE = 101;
    public static final int REPORTER_TIMER_SWITCH_TIME_RANGE = 102;
    public static final int AON_WAKE_UP_REASON_FACE_DETECT = 1003;
    public static final int AON_WAKE_UP_REASON_EYES_DETECT = 1004;
    public static final int AON_WAKE_UP_TAP_TO_SHOW_REASON = 716;

    /**
     * Tags meant for reportDubai. Only DUBAI_TAG_AOD_BRIGHTNESS is used directly here, by
     * reportDubaiBrightLevelChange.
     */
    public static final String DUBAI_TAG_UD_FP_START = "DUBAI_TAG_UD_FP_START";
    public static final String DUBAI_TAG_UD_FP_STOP = "DUBAI_TAG_UD_FP_STOP";
    public static final String DUBAI_TAG_AOD_START = "DUBAI_TAG_AOD_START";
    public static final String DUBAI_TAG_AOD_STOP = "DUBAI_TAG_AOD_STOP";
    public static final String DUBAI_TAG_AOD_BRIGHTNESS = "DUBAI_TAG_AOD_BRIGHTNESS";

    private static final String TAG = "BigDataReporter";

    /**
     * Used as a complete event id by reportAONData and not added to BASE_EVENTID.
     */
    private static final int AON_ERROR_EVENTID = 941004005; // report aon error log event id

    public static final String QUIT_AOD = "QUIT_AOD";
    public static final String NUDGE_TRIGGER = "NUDGE_TRIGGER";
    public static final String TAP_TRIGGER = "TAP_TRIGGER";
    public static final String TIME_OUT = "TIME_OUT";
    public static final String SCHEDULED_START = "SCHEDULED_START";
    public static final String SCHEDULED_END = "SCHEDULED_END";
    public static final String LOW_BATTERY = "LOW_BATTERY";
    public static final String EYES_TRIGGER = "EYES_TRIGGER";
    public static final String SCREEN_OFF = "SCREEN_OFF";
    public static final String EYES_GONE_TRIGGER = "EYES_GONE_TRIGGER";
    public static final String FACE_TRIGGER = "FACE_TRIGGER";
    public static final String PICK_UP = "PICK_UP";
    public static final String PROXIMITY_COVERED = "PROXIMITY_COVERED";
    public static final String PROXIMITY_FAR_AWAY = "PROXIMITY_FAR_AWAY";
    public static final String FP_START_AUTH = "FP_START_AUTH";
    public static final String FP_AUTH_FAILED = "FP_AUTH_FAILED";

    /**
     * Performs Hiview reporting.
     *
     * @param context application Context
     * @param type    report type
     * @param msg     hashMap Msg
     */
    public static void report(Context context, int type, ArrayMap<String, String> msg) {
        try {
            // A null map is logged and nothing is reported.
            if (msg == null) {
                HnLog.w(TAG, "HiViewEx report msg is null");
                return;
            }

            // An empty map still sends the event, with only app info and no JSON payload.
            if (msg.size() == 0) {
                HiEventEx hiEvent = new HiEventEx(BASE_EVENTID + type);
                hiEvent.putAppInfo(context);
                HiViewEx.report(hiEvent);
                return;
            }
            // transform arrayMap msg to jsonObject
            JSONObject jsonObj = new JSONObject(msg);
            HiViewEx.report(HiViewEx.byJson(BASE_EVENTID + type, jsonObj.toString()).putAppInfo(context));
        } catch (IllegalArgumentException ex) {
            HnLog.w(TAG, "HiViewEx report fail and error is :", ex);
        } catch (Exception ex) {
            HnLog.w(TAG, "HiViewEx report type:" + type + "Report fail and error is :", ex);
        }
    }

    /**
     * Reports AON error data.
     *
     * @param context   application Context
     * @param errorCode errorCode
     */
    public static void reportAONData(Context context, int errorCode) {
        try {
            // Capacity 1 matches the single errorCode entry, so the payload is {"errorCode":N}.
            ArrayMap<String, Integer> msg = new ArrayMap<>(1);
            msg.put("errorCode", errorCode);
            JSONObject jsonObj = new JSONObject(msg);
            HiViewEx.report(HiViewEx.byJson(AON_ERROR_EVENTID, jsonObj.toString()).putAppInfo(context));
            // Logged at warning level after the report is sent, together with the exact JSON that
            // was sent.
            HnLog.w(TAG, "reportAONData errorCode :" + errorCode + ", str :" + jsonObj.toString());
        } catch (IllegalArgumentException ex) {
            HnLog.w(TAG, "HiViewEx report fail and error is :", ex);
        } catch (Exception ex) {
            HnLog.w(TAG, "HiViewEx report type:" + AON_ERROR_EVENTID + "Report fail and error is :", ex);
        }
    }

    /**
     * Performs Dubai event reporting.
     *
     * @param tag    eventTag
     * @param reason reason
     */
    public static void reportDubai(String tag, String reason) {
        // On devices without AP solution support, Dubai reporting is a no-op.
        if (!ApSolutionUtil.isSupportApSolution()) {
            return;
        }

        // An empty or null tag is dropped. A null reason is still sent, as the text "reason=null".
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        try {
            HwLogEx.dubaie(tag, "reason=" + reason);
        } catch (Exception ex) {
            HnLog.e(TAG, "reportDubai fail and error is :", ex);
        }
    }

    /**
     * Performs Dubai brightness level reporting.
     *
     * @param brightLevel brightLevel
     */
    public static void reportDubaiBrightLevelChange(int brightLevel) {
        if (!ApSolutionUtil.isSupportApSolution()) {
            return;
        }

        try {
            // Uses the fixed brightness tag and formats the value as "level=N", for example
            // "level=3".
            HwLogEx.dubaie(DUBAI_TAG_AOD_BRIGHTNESS, "level=" + brightLevel);
        } catch (Exception ex) {
            HnLog.e(TAG, "reportDubaiBrightLevelChange fail and error is :", ex);
        }
    }
}
