/*
 * Collects always-on-display (AOD) and fingerprint-overlay (FP) usage statistics in memory and
 * reports them to HiView. Callers toggle the AOD and FP showing flags; each start-to-stop edge
 * adds a wall-clock duration and per-reason counts to one shared ApBigData object. Other methods
 * bump individual counters, and apReportQuitAod serialises all of them into one JSON event. init
 * must run first, because every method that touches bigData returns silently while it is null. The
 * showing flags, start times and AON fields are static state that works without init.
 */
package com.hihonor.aod.doze.apbigdata;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.hihonor.android.app.HiEventEx;
import com.hihonor.android.app.HiViewEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.aod.utils.BigDataReporter;
import com.hihonor.aod.utils.HnLog;

import org.json.JSONObject;

public class ApBigDataUtil {
    private static final String TAG = "ApBigDataUtil";

    private static final int MILLS_PER_SECOND = 1000;

    //本地AOD唤醒原因，默认为1004
    private static int mAONWakeUpReason = 1004;

    // 是否需要上报AOD唤醒场景
    private static boolean mIsNeedReportAON = false;

    /**
     * Only apReportQuitAod takes this lock, so the snapshot it builds is serialised against other
     * reports, not against the add methods.
     */
    private static final Object BIG_DATA_LOCK = new Object();

    private static ApBigData bigData = null;

    //Aod结束时使用的值
    private static long sAodStartShowTime;

    /**
     * Edge guard: only a false-to-true or true-to-false change of the flag starts or ends a timed
     * AOD session.
     */
    private static boolean sIsAodShowing = false;

    //FP结束时使用的值
    private static long sFpStartShowTime;

    private static boolean sIsFpShowing = false;

    /**
     * Start reason kept until stop, so the duration is attributed to why AOD appeared, not to why
     * it was hidden.
     */
    private static String sLastAodStartShowReason;

    private static String sLastFpStartShowReason;

    /**
     * Replaces any existing ApBigData, so counters gathered since the previous init are no longer
     * reachable from here.
     */
    public static void init() {
        bigData = new ApBigData();
    }

    /**
     * A repeated true call keeps the first start time and reason, and a repeated false call adds
     * nothing. Example: start at 10,000 ms with "TAP_TRIGGER" and stop at 13,500 ms, and 3,500 ms
     * goes to both the total and the tap total. The stop reason is sent only to the Dubai report.
     */
    public static void setAodShowingFlag(boolean isShowing, String reason) {
        long now = System.currentTimeMillis();
        if (isShowing && !sIsAodShowing) {
            sIsAodShowing = true;
            sAodStartShowTime = now;
            sLastAodStartShowReason = reason;
            BigDataReporter.reportDubai("DUBAI_TAG_AOD_START", reason);
            // The emptiness check comes first so a null reason never reaches equals. Only
            // "SCREEN_OFF" adds to a start count here.
            if (!TextUtils.isEmpty(reason) && reason.equals("SCREEN_OFF")) {
                addScreenOffAodCount();
            }
        }
        if (!isShowing && sIsAodShowing) {
            sIsAodShowing = false;
            addAodShowTime(now - sAodStartShowTime, sLastAodStartShowReason);
            BigDataReporter.reportDubai("DUBAI_TAG_AOD_STOP", reason);
        }
    }

    /**
     * Same edge logic as setAodShowingFlag, but both "SCREEN_OFF" and "PICK_UP" starts are
     * counted.
     */
    public static void setFpShowingFlag(boolean isShowing, String reason) {
        long now = System.currentTimeMillis();
        if (isShowing && !sIsFpShowing) {
            sIsFpShowing = true;
            sFpStartShowTime = now;
            sLastFpStartShowReason = reason;
            BigDataReporter.reportDubai("DUBAI_TAG_UD_FP_START", reason);
            if (!TextUtils.isEmpty(reason)) {
                if (reason.equals("SCREEN_OFF")) {
                    addScreenOffFpCount();
                } else if (reason.equals("PICK_UP")) {
                    addFpPickupCount();
                } else {
                    HnLog.i(TAG, "do nothing");
                }
            }
        }
        if (!isShowing && sIsFpShowing) {
            sIsFpShowing = false;
            addFpShowTime(now - sFpStartShowTime, sLastFpStartShowReason);
            // The recorded start time is wall-clock, so a clock change during a session alters the
            // measured duration.
            BigDataReporter.reportDubai("DUBAI_TAG_UD_FP_STOP", reason);
        }
    }

    /**
     * The time is added unscaled; apReportQuitAod later divides by 1000, so callers are expected
     * to pass milliseconds.
     */
    public static void addCoverTime(long time) {
        if (bigData == null) {
            return;
        }
        bigData.setTotalCoverTime(bigData.getTotalCoverTime() + time);
    }

    public static void addAnimationTime(long time) {
        if (bigData == null) {
            return;
        }
        bigData.setAnimationShowTime(bigData.getAnimationShowTime() + time);
    }

    public static void addAnimationCount() {
        if (bigData == null) {
            return;
        }
        int count = bigData.getAnimationCount();
        bigData.setAnimationCount(count + 1);
    }

    /**
     * Every duration goes into the total, but only "TAP_TRIGGER", "SCREEN_OFF" and "FACE_TRIGGER"
     * get a breakdown. A "PICK_UP" AOD session therefore raises the total without any sub-total,
     * so the sub-totals can sum to less than the total.
     */
    public static void addAodShowTime(long time, String reason) {
        if (bigData == null) {
            return;
        }
        bigData.setAodShowTotalTime(bigData.getAodShowTotalTime() + time);
        if (!TextUtils.isEmpty(reason)) {
            if (reason.equals("TAP_TRIGGER")) {
                bigData.setAodTapShowTotalTime(bigData.getAodTapShowTotalTime() + time);
            } else if (reason.equals("SCREEN_OFF")) {
                bigData.setScreenOffAodShowTotalTime(
                        bigData.getScreenOffAodShowTotalTime() + time);
            } else if (reason.equals("FACE_TRIGGER")) {
                bigData.setFaceAodShowTotalTime(bigData.getFaceAodShowTotalTime() + time);
            } else {
                HnLog.i(TAG, "do nothing");
            }
        }
    }

    public static void addAodNudgeCount() {
        if (bigData == null) {
            return;
        }
        int count = bigData.getAodNudgeCount();
        bigData.setAodNudgeCount(count + 1);
    }

    public static void addAodTapCount() {
        if (bigData == null) {
            return;
        }
        int count = bigData.getAodTapCount();
        bigData.setAodTapCount(count + 1);
    }

    public static void addAodGlanceCount() {
        if (bigData == null) {
            return;
        }
        int count = bigData.getAodGlanceCount();
        bigData.setAodGlanceCount(count + 1);
    }

    public static void addScreenOffAodCount() {
        if (bigData == null) {
            return;
        }
        int count = bigData.getScreenOffAodCount();
        bigData.setScreenOffAodCount(count + 1);
    }

    public static void addScreenOffFpCount() {
        if (bigData == null) {
            return;
        }
        int count = bigData.getScreenOffFpCount();
        bigData.setScreenOffFpCount(count + 1);
    }

    /**
     * Like addAodShowTime, with a fourth breakdown for "PICK_UP". Any other reason, or an empty
     * one, adds to the total only.
     */
    public static void addFpShowTime(long time, String reason) {
        if (bigData == null) {
            return;
        }
        bigData.setFpShowTotalTime(bigData.getFpShowTotalTime() + time);
        if (!TextUtils.isEmpty(reason)) {
            if (reason.equals("TAP_TRIGGER")) {
                bigData.setFpTapShowTotalTime(bigData.getFpTapShowTotalTime() + time);
            } else if (reason.equals("PICK_UP")) {
                bigData.setFpPickupShowTotalTime(bigData.getFpPickupShowTotalTime() + time);
            } else if (reason.equals("SCREEN_OFF")) {
                bigData.setScreenOffFpShowTotalTime(
                        bigData.getScreenOffFpShowTotalTime() + time);
            } else if (reason.equals("FACE_TRIGGER")) {
                bigData.setFaceFpShowTotalTime(bigData.getFaceFpShowTotalTime() + time);
            } else {
                HnLog.i(TAG, "do nothing");
            }
        }
    }

    public static void addFpNudgeCount() {
        if (bigData == null) {
            return;
        }
        int count = bigData.getFpNudgeCount();
        bigData.setFpNudgeCount(count + 1);
    }

    public static void addFpTapCount() {
        if (bigData == null) {
            return;
        }
        int count = bigData.getFpTapCount();
        bigData.setFpTapCount(count + 1);
    }

    public static void addFpPickupCount() {
        if (bigData == null) {
            return;
        }
        int count = bigData.getFpPickupCount();
        bigData.setFpPickupCount(count + 1);
    }

    /**
     * The count accumulates, but the level is overwritten, so the report carries only the last
     * level. The Dubai report is skipped before init, because the null check returns first.
     */
    public static void addBrightnessChangeCountAndLevel(int brightLevel) {
        if (bigData == null) {
            return;
        }
        int count = bigData.getBrightnessChangeCount();
        bigData.setBrightnessChangeCount(count + 1);
        bigData.setBrightLevel(brightLevel);
        BigDataReporter.reportDubaiBrightLevelChange(brightLevel);
    }

    public static void setAONSwitchState(boolean isOn) {
        if (bigData == null) {
            return;
        }
        // Stored as 1 or 0 so the report prints a number rather than true or false.
        bigData.setAONSwitchState(isOn ? 1 : 0);
    }

    public static void setAONWakeUpReason(int reason) {
        mAONWakeUpReason = reason;
    }

    public static int getAONWakeUpReason() {
        return mAONWakeUpReason;
    }

    public static void setNeedReportAONWakeUpAod(boolean isNeed) {
        mIsNeedReportAON = isNeed;
    }

    public static boolean isNeedReportAONWakeUpAod() {
        return mIsNeedReportAON;
    }

    // 上报本地AOD检测次数：折叠屏按唤醒原因和显示模式分别计数，非折叠屏计入Glance次数
    public static void reportAONGlanceDetectCount() {
        // The foldable check runs before the bigData check, so on non-foldable devices the null
        // check is done inside addAodGlanceCount instead.
        if (HwFoldScreenManagerEx.isFoldable()) {
            if (bigData == null) {
                return;
            }

            // Display mode 2 selects the main-screen counters, and every other mode selects the
            // full-screen counters.
            int showMode = HwFoldScreenManagerEx.getDisplayMode();
            switch (mAONWakeUpReason) {
                // Reason 1003 increments the face-detect counters, and 1004 increments the
                // eyes-detect counters.
                case 1003:
                    if (showMode == 2) {
                        bigData.setAONLocalAodMainScreenFaceDetectCount(
                                bigData.getAONLocalAodMainScreenFaceDetectCount() + 1);
                    } else {
                        bigData.setAONLocalAodFullScreenFaceDetectCount(
                                bigData.getAONLocalAodFullScreenFaceDetectCount() + 1);
                    }
                    break;
                case 1004:
                    if (showMode == 2) {
                        bigData.setAONLocalAodMainScreenEyesDetectCount(
                                bigData.getAONLocalAodMainScreenEyesDetectCount() + 1);
                    } else {
                        bigData.setAONLocalAodFullScreenEyesDetectCount(
                                bigData.getAONLocalAodFullScreenEyesDetectCount() + 1);
                    }
                    break;
                // Any other wake-up reason is silently not counted.
                default:
                    break;
            }
        } else {
            addAodGlanceCount();
        }
    }

    /**
     * Counters are read but not cleared, so a later call reports the accumulated values again.
     */
    public static void apReportQuitAod(Context context) {
        if (bigData == null) {
            return;
        }
        synchronized (BIG_DATA_LOCK) {
            ArrayMap<String, String> bigDatas = new ArrayMap<>();
            HnLog.i(TAG, "apReportQuitAod:" + bigData.toString());
            // Every time field is divided by 1000 using integer division, so 3,500 ms is reported
            // as 3 and anything under 1,000 ms as 0. Counts and the brightness level are reported
            // unscaled.
            bigDatas.put("animationShowTime",
                    String.valueOf(bigData.getAnimationShowTime() / MILLS_PER_SECOND));
            bigDatas.put("animationCount",
                    String.valueOf(bigData.getAnimationCount()));
            bigDatas.put("aodShowTotalTime",
                    String.valueOf(bigData.getAodShowTotalTime() / MILLS_PER_SECOND));
            bigDatas.put("aodNudge",
                    String.valueOf(bigData.getAodNudgeCount()));
            bigDatas.put("aodTap",
                    String.valueOf(bigData.getAodTapCount()));
            bigDatas.put("aodGlance",
                    String.valueOf(bigData.getAodGlanceCount()));
            bigDatas.put("totalCoverTime",
                    String.valueOf(bigData.getTotalCoverTime() / MILLS_PER_SECOND));
            bigDatas.put("fpShowTotalTime",
                    String.valueOf(bigData.getFpShowTotalTime() / MILLS_PER_SECOND));
            bigDatas.put("fpNudge",
                    String.valueOf(bigData.getFpNudgeCount()));
            bigDatas.put("fpTap",
                    String.valueOf(bigData.getFpTapCount()));
            bigDatas.put("fpPickup",
                    String.valueOf(bigData.getFpPickupCount()));
            bigDatas.put("brightnessChangeCount",
                    String.valueOf(bigData.getBrightnessChangeCount()));
            bigDatas.put("brightLevel",
                    String.valueOf(bigData.getBrightLevel()));
            bigDatas.put("aodTapShowTotalTime",
                    String.valueOf(bigData.getAodTapShowTotalTime() / MILLS_PER_SECOND));
            bigDatas.put("fpTapShowTotalTime",
                    String.valueOf(bigData.getFpTapShowTotalTime() / MILLS_PER_SECOND));
            bigDatas.put("fpPickupShowTotalTime",
                    String.valueOf(bigData.getFpPickupShowTotalTime() / MILLS_PER_SECOND));
            bigDatas.put("screenOffAodShowTotalTime",
                    String.valueOf(bigData.getScreenOffAodShowTotalTime() / MILLS_PER_SECOND));
            bigDatas.put("screenOffFpShowTotalTime",
                    String.valueOf(bigData.getScreenOffFpShowTotalTime() / MILLS_PER_SECOND));
            bigDatas.put("faceAodShowTotalTime",
                    String.valueOf(bigData.getFaceAodShowTotalTime() / MILLS_PER_SECOND));
            bigDatas.put("faceFpShowTotalTime",
                    String.valueOf(bigData.getFaceFpShowTotalTime() / MILLS_PER_SECOND));
            bigDatas.put("screenOffAodCount",
                    String.valueOf(bigData.getScreenOffAodCount()));
            bigDatas.put("screenOffFpCount",
                    String.valueOf(bigData.getScreenOffFpCount()));
            bigDatas.put("aonSwitchState",
                    String.valueOf(bigData.getAONSwitchState()));
            bigDatas.put("localAODMainScreenEyesDetectCount",
                    String.valueOf(bigData.getAONLocalAodMainScreenEyesDetectCount()));
            bigDatas.put("localAODMainScreenFaceDetectCount",
                    String.valueOf(bigData.getAONLocalAodMainScreenFaceDetectCount()));
            bigDatas.put("localAODFullScreenEyesDetectCount",
                    String.valueOf(bigData.getAONLocalAodFullScreenEyesDetectCount()));
            bigDatas.put("localAODFullScreenFaceDetectCount",
                    String.valueOf(bigData.getAONLocalAodFullScreenFaceDetectCount()));
            // All values are strings in a flat JSON object sent as a single event, with the
            // caller's context supplying the app info.
            HiViewEx.report(HiViewEx.byJson(990070216,
                    new JSONObject(bigDatas).toString()).putAppInfo(context));
        }
    }

    /**
     * Independent of bigData and init. The event is sent on every call, and eyesDetectCount is
     * sent but not logged.
     */
    public static void reportEyeDetectEvent(int eventId, int showMode, int screenState, int eyesDetectCount) {
        HnLog.i(TAG, "enterEyesReport: eventId = " + eventId + ", showMode = "
                + showMode + ", screenState = " + screenState);
        HiViewEx.report(
                new HiEventEx(eventId).putInt("showMode",
                        showMode).putInt("screenState",
                        screenState).putInt("eyesDetectCount",
                        eyesDetectCount));
    }
}
