/*
 * Runs the always-on display as a DreamService. onCreate decides whether the AOD or standby view
 * may be shown and builds the DozeUi; onDreamingStarted starts dozing and onDreamingStopped tears
 * it down. Display-state requests go through updateDozeScreenState, which posts to the "Display
 * worker" thread and invokes setDozeScreenState by reflection, while a DisplayManager listener on
 * the main thread records the resulting state in mCurrentState. Brightness is written through
 * ApSolutionUtil.setDozeScreenBrightness by retrying runnables on that same worker, and the
 * sub-monitor path picks a level from a history queue, the hour and the unlock-time screen
 * brightness. Fold, configuration and switch callbacks hide, refresh or finish the window, and
 * doDestroy holds the shared teardown and runs only once.
 */
package com.hihonor.aod.doze;

import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.dreams.DreamService;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.content.ContextEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.iawareperf.UniPerfEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.aod.AodStateManager;
import com.hihonor.aod.doze.apbigdata.ApBigDataUtil;
import com.hihonor.aod.monitor.BatteryController;
import com.hihonor.aod.settings.AODPreferenceManager;
import com.hihonor.aod.superwallpaper.WallpaperInfoManager;
import com.hihonor.aod.utils.AnimationUtils;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.OsUtils;
import com.hihonor.aod.utils.ReflectUtil;
import com.hihonor.aod.utils.ScreenParaUtils;
import com.hihonor.aod.utils.UiUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * for dozeService interface
 */
public class DozeService extends DreamService implements FoldStateListener, AodSwitchListener {
    /**
     * Value written to the AOD_WINDOW_STATE system setting once the super-wallpaper path has set
     * up its window; AOD_WINDOW_DESTROYED is written in onDreamingStopped.
     */
    public static final int AOD_WINDOW_CREATED = 0;

    public static final int AOD_WINDOW_DESTROYED = 1;

    /**
     * when filp off prompt
     */
    public static final int FILP_PROMPT = 0;

    /**
     * not prompt
     */
    public static final int NO_FILP_PROMPT = 1;

    /**
     * Delay before mSuspendStateRunnable moves the display to DOZE_SUSPEND when suspendDozeState
     * is called for a sub info page; SUSPEND_STATE_TIMER (1000 ms) is used in every other case.
     */
    public static final long FIRST_SUSPEND_STATE_TIMER = 5000L;

    public static final long SUSPEND_STATE_TIMER = 1000L;

    /**
     * System-setting keys written through Settings.System: AOD_WINDOW_STATE holds
     * AOD_WINDOW_CREATED or AOD_WINDOW_DESTROYED, and AOD_FOR_CHANGE_DISPLAY_MODE is set to 0 in
     * onCreate and back to 1 in onDreamingStopped and onDestroy.
     */
    public static final String AOD_WINDOW_STATE = "AOD_WINDOW_STATE";

    public static final String AOD_FOR_CHANGE_DISPLAY_MODE = "AOD_FOR_CHANGE_DISPLAY_MODE";

    /**
     * Wallpaper command names used by sendDynEffectCommandInner: the old state goes into the
     * bundle under OLD_STATUS and the new state becomes the command action.
     */
    private static final String EFFECT_LAUNCH = "android.wallpaper.launcher";

    private static final String EFFECT_AOD = "android.wallpaper.aod";

    private static final String EFFECT_LOCKSCREEN = "android.wallpaper.lockscreen";

    private static final String OLD_STATUS = "oldState";

    /**
     * Extra wait before the application-to-AOD wallpaper command is sent; onCreate also adds it to
     * the launcher-to-AOD duration so the effect timeline starts when the command goes out.
     */
    private static final int DURATION_APPLICATION_TO_AOD = 200;

    private static final int DURATION_STATE_OFF_TO_DOZE = 0;

    private static final int DURATION_STATE_ON_TO_DOZE = 5000;

    /**
     * Fraction of the wallpaper effect duration after which CREATE_AOD_INFO fires; see
     * sendExitWallpaperAndStartAODMessage.
     */
    private static final double PROPORTION_AOD_ENTER = 0.75;

    /**
     * The TIME value is passed to ReflectUtil.setHwBrightnessData when SLOW_DECREASE_BRIGHTNESS is
     * handled; the ENTER value is subtracted from the effect duration to decide when that message
     * is sent.
     */
    private static final int DURATION_SLOW_DECREASE_BRIGHTNESS_TIME = 400;

    private static final int DURATION_SLOW_DECREASE_BRIGHTNESS_ENTER = 600;

    /**
     * Watchdog for onCreate: unless onDreamingStarted or onDestroy removes ONCREATE_TIMEOUT within
     * this time, the UI handler stops the service and kills the process.
     */
    private static final int TIMEOUT_PROCESS_KILL_DELAY = 5000;

    /**
     * Class and method names resolved by reflection in getCurrentDisplayId to read the unique id
     * of display 0.
     */
    private static final String CLASS_DISPLAYEX = "com.hihonor.android.view.DisplayEx";
    private static final String CLASS_DISPLAYINFOEX = "com.hihonor.android.view.DisplayInfoEx";
    private static final String METHOD_GETDISPLAYINFO = "getDisplayInfo";
    private static final String METHOD_GETUNIQUEID = "getUniqueId";

    private static final String TAG = "DozeService";

    private static final int SCREEN_DOWN = 1;

    /**
     * A main-screen brightness of 0 converts to this value, which getValidBrightLevel treats as
     * having no usable unlock level.
     */
    private static final int INVALID_UNLOCK_MAIN_SCREEN_BRIGHTNESS = 0;

    /**
     * The timeout timer checks once an hour, after a first 1000 ms delay, whether more than two
     * hours have passed since the last pre-bright-level update.
     */
    private static final int PRE_BRIGHT_LEVEL_CHECK_PERIOD = 3600000;

    private static final int TIME_OUT_PERIOD = 7200000;

    private static final int PRE_BRIGHT_LEVEL_CHECK_DELAY = 1000;

    private static final int MSG_PRE_BRIGHT_LEVEL_TIMEOUT = 1;

    private static final int DEFAULT_BRIGHTNESS = 100;

    /**
     * Main-screen brightness below 22 converts to level 3 in convertUnlockBrightnessLevel and any
     * other non-zero value to 6; that result only wins for 10000 ms after mLockedTime.
     */
    private static final int LOW_MAIN_SCREEN_BRIGHTNESS_THRESHOLD = 22;

    private static final int UNLOCK_MAIN_SCREEN_BRIGHTNESS_VALID_PERIOD = 10000;

    /**
     * Hour bounds used by isLateNight: hours 22 through 24, or below 7, count as late night; 12 is
     * the fallback when the hour cannot be parsed, which is not late night.
     */
    private static final int LOW_BRIGHT_LEVEL_FOR_TIME_COMPONENT_START = 22;

    private static final int LOW_BRIGHT_LEVEL_FOR_TIME_COMPONENT_MID_NIGHT_TIME = 24;

    private static final int LOW_BRIGHT_LEVEL_FOR_TIME_COMPONENT_END = 7;

    private static final int DEFAULT_HOUR_SETTING_FOR_TIME_COMPONENT = 12;

    /**
     * Levels substituted by getCurrentBrightLevel for 3 and 6 when the super wallpaper runs with
     * mIsChangePcc and the ApSolutionUtil product flag both set.
     */
    private static final int PCC_LOW_LEVEL = 50;

    private static final int PCC_MIDDLE_LEVEL = 51;

    /**
     * Wait before the START_AOD runnable runs when screen-on AOD is supported; without that
     * support it runs at once.
     */
    private static final int PERIOD_BRIGHT_LEVEL_BEFORE_SCREEN_DOWN = 5000;

    /**
     * First-show delay: 500 ms when the device has been up for less than
     * ELASPED_TIME_MILLS_THRESHOLD (two minutes), 200 ms after that.
     */
    private static final long FIRST_BOOT_SHOW_DELAY = 500;
    private static final long BOOT_SHOW_DELAY = 200;

    /**
     * Retry limits for brightness writes returning a negative result. mSetBrightnessRunnable and
     * setFirstBrightnessRunnable retry up to 8 times every 60 ms, so at most 9 attempts over about
     * 480 ms; the fast-light runnable retries up to 2 times every 120 ms.
     */
    private static final long SET_BRIGHTNESS_TRY_TIMES = 8l;

    private static final long SET_BRIGHTNESS_TRY_FINAL_TIMES = 2l;

    private static final long SET_BRIGHTNESS_TRY_DELAY_MS = 60l;

    /**
     * Level sent once to setDozeScreenBrightness after a successful write on the super-wallpaper
     * path, to clear the backlight left over from STATE_ON.
     */
    private static final int CLEAR_ON_BACKLIGHT = -2;

    /**
     * Delay of the follow-up write on a foldable screen when OFF-to-DOZE, or the cover moving
     * away, took under 400 ms.
     */
    private static final long SET_FAST_LIGHT_CHANGED_BRIGHTNESS_TRY_DELAY_MS = 400l;

    /**
     * Age limit under which a recorded level still counts as current in
     * getBrightLevelByQueueAndTimeStamp.
     */
    private static final int CONTINUOUS_PERIOD = 5000;

    /**
     * Makes the backward scan in getBrightLevelByQueueAndTimeStamp start at the second-to-last
     * history entry; it also doubles the retry delay in mFastLightChangeSetBrightnessRunnable.
     */
    private static final int SHIFT_OF_PENULTIMATE = 2;

    private static final long ELASPED_TIME_MILLS_THRESHOLD = 120000;

    /**
     * aod enter message
     */
    private static final int ENTER_AOD = 10;

    /**
     * Message codes handled by mUiHandler; EXIT_AOD is accepted there and ignored.
     */
    private static final int EXIT_AOD = 11;

    private static final int START_AOD = 12;

    private static final int EXIT_WALLPAPER = 13;

    /**
     * An OFF-to-DOZE transition is flagged as too fast when the measured gap lies strictly between
     * 0 and 400 ms.
     */
    private static final long OFF_TO_DOZE_TIME_START = 0;

    private static final long OFF_TO_DOZE_TIME_END = 400;

    private static final int SLOW_DECREASE_BRIGHTNESS = 16;

    private static final int ONCREATE_TIMEOUT = 17;

    /**
     * System setting read by getMainScreenBrightness, falling back to DEFAULT_BRIGHTNESS (100)
     * when unset.
     */
    private static final String DB_SCREEN_AUTO_BRIGHTNESS = "screen_auto_brightness";

    private static final int CREATE_AOD_INFO = 14;

    private static final int FOLD_STATE_CHANGE = 15;

    /**
     * Delay from CREATE_AOD_INFO to EXIT_WALLPAPER, after which the wallpaper is cleared.
     */
    private static final int DURATION_AOD_ENTER = 500;

    private static final int DURATION_FAKEAOD_FADEOUT = 333;

    /**
     * capacity of the bright level queue
     */
    private static final int AOD_BRIGHT_LEVEL_QUEUE_CAPACITY = 30;

    private static final int AOD_POS_COUNT = 2;
    /**
     * this is the doze display state
     */
    private static final int AOD_STATE_DOZE = 3;

    /**
     * Wall-clock time of the last OFF request made through setDozeScreenState_2 on a foldable
     * device. Being static it starts at 0, so the first DOZE gap is far above 400 ms and is never
     * flagged as too fast.
     */
    private static long sGetSetOffTime;

    /**
     * mBrightLevel is the level asked for, set by notifyBrightLevelChange, notifySubMotionChange
     * and the timeout handler; mLastSetBrightLevel is the raw level of the last write. Starting at
     * 6 and 1 makes a first notification of 6 count as a change.
     */
    private int mBrightLevel = 6;
    private int mLastSetBrightLevel = 1;

    /**
     * Created in onCreate and set to null in doDestroy, so each use is null-checked and callbacks
     * arriving after teardown do nothing with it.
     */
    private DozeUi mDozeUi;
    /**
     * Unique id of display 0 from the previous onDisplayChanged call; a change between two
     * non-empty ids is taken as a switch of the active panel.
     */
    private String mLastUniqueId;

    private WindowManager mWindowManager;
    private DisplayManager mDisplayManager;
    /**
     * Both handlers run on mDisplayWorker and are assigned only in onCreate's supported branch;
     * methods that use mDisplayHandler without a null check rely on that branch having run.
     */
    private Handler mDisplayHandler;
    private Handler mStartDozingHandler;
    private AodStateManager aodStateManager;

    /**
     * Last display state reported by the display listener; volatile because it is written there
     * and read by runnables on the worker.
     */
    private volatile int mCurrentState = Display.STATE_UNKNOWN;
    private volatile int mCurrentFoldState = Display.STATE_UNKNOWN;
    private volatile int mCurrentConfig = Configuration.ORIENTATION_UNDEFINED;

    private boolean mIsRegstDisplay = false;

    /**
     * mNeedAutoSetBrightness turns true once the first delayed brightness run has happened and
     * gates all later automatic updates; mNeedSetOnBrightness asks for the one-time STATE_ON
     * backlight clear; mIsOffToDozeTooFast triggers the 400 ms follow-up write.
     */
    private boolean mNeedAutoSetBrightness = false;
    private boolean mNeedSetOnBrightness = false;
    private boolean mIsOffToDozeTooFast = false;

    /**
     * Started in onCreate and quit in onDestroy; it runs display-state changes, brightness writes
     * and the timeout handler one after another.
     */
    private final HandlerThread mDisplayWorker = new HandlerThread("Display worker");

    /**
     * Retry counters for the three brightness runnables; each goes back to 0 when its runnable
     * succeeds, gives up or is cancelled.
     */
    private int mBrightnessSetCounter = 0;

    private int mFirstBrightnessSetCounter = 0;

    private int mFinalBrightnessSetCounter = 0;

    /**
     * Guards doDestroy, which both onDreamingStopped and onDestroy call, so the teardown runs
     * once.
     */
    private boolean mIsDoDestroy = false;
    /**
     * Delay in ms chosen by initFirstAodDelayShow and returned by getFirstBootShowDelay.
     */
    private long mFirstDelayShow = 0;
    private Context mContext;
    private AODPreferenceManager mAODPreferenceManager = null;
    private TimeTicker mTimeTicker;
    private int mCurrentUser = 0;

    /**
     * Read once in onCreate from WallpaperInfoManager and not changed afterwards.
     */
    private boolean mIsSuperWallpaper = false;
    private boolean mIsSupportTransitionAnimation;
    /**
     * Set on the super-wallpaper path from the product flag and cleared when the display turns
     * OFF; it enables the substitution in getCurrentBrightLevel and restricts the STATE_ON clear
     * to level 1.
     */
    private boolean mIsChangePcc = false;

    /**
     * Window token captured in onDreamingStarted on the super-wallpaper path;
     * sendDynEffectCommandInner will not send without it.
     */
    private IBinder mWindowToken = null;

    // indicate what status you are in
    private boolean isInFoldChangeState = false;
    /**
     * isInFoldChangeState makes updateDozeScreenBrightness and both delayed brightness runnables
     * skip their writes from a display unique-id change until onFoldStateChange clears it.
     * isFoldStateHasChanged is set by onFoldStateChange and, once true, keeps onDisplayChanged
     * from entering that state again.
     */
    private boolean isFoldStateHasChanged = false;
    /**
     * Taken once in onCreate on the super-wallpaper path; together they choose the lockscreen,
     * launcher or application transition.
     */
    private boolean mIsKeyguardLocked;
    private boolean mIsLauncherTop;
    private boolean isAllowedEnterStandby;
    /**
     * True until the display listener reports any state other than DOZE; updateDozeScreenState
     * uses it to keep the super wallpaper on STATE_ON during the first screen-off.
     */
    private boolean mFirstScreenOffShowAOD = true;

    /**
     * Last value passed to notifySubMotionChange; while it is 1 (SCREEN_DOWN) and the sub monitor
     * is supported, notifyBrightLevelChange ignores incoming levels.
     */
    private int mScreenDownFlag = 0;
    /**
     * Level derived from the main-screen brightness when the service started, or 0 when there is
     * none.
     */
    private int unlockBrightnessLevel;

    /**
     * Time of the last level chosen by a screen-down event or by the timeout handler; 0 means none
     * yet, which keeps the timeout check from firing.
     */
    private long preBrightLevelTimeStamp = 0;
    private long mLockedTime = 0;
    private Timer preBrightLevelCheckTimer;

    /**
     * Parallel histories of written levels and their wall-clock times, filled only when the sub
     * monitor is supported; entry i of one belongs to entry i of the other, and both drop their
     * oldest entry once 30 are held.
     */
    private final LinkedList<Integer> AodBrightLevelQueue = new LinkedList<>();
    private final LinkedList<Long> AodTimeStampQueue = new LinkedList<>();
    private Handler preBrightLevelCheckHandler;
    private boolean mAodSwitchOn = false;
    private boolean mStandbySwitchOn = false;
    /**
     * Bound to the looper of the thread that constructs the service, the main thread. It drives
     * the super-wallpaper sequence (CREATE_AOD_INFO, EXIT_WALLPAPER, ENTER_AOD, START_AOD,
     * SLOW_DECREASE_BRIGHTNESS) as well as the onCreate watchdog and the fold refresh.
     */
    private Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            HnLog.i(TAG, "handleMessage: " + msg.what);
            super.handleMessage(msg);
            switch (msg.what) {
                // Draws the AOD info over the wallpaper, then clears the wallpaper
                // DURATION_AOD_ENTER (500 ms) later.
                case CREATE_AOD_INFO:
                    if (mDozeUi != null) {
                        mDozeUi.onCreateAod(mDisplayHandler);
                    }
                    mUiHandler.sendEmptyMessageDelayed(EXIT_WALLPAPER, DURATION_AOD_ENTER);
                    break;
                case ENTER_AOD:
                    HnLog.i(TAG, "mIsKeyguardLocked: " + mIsKeyguardLocked);
                    HnLog.i(TAG, "mIsLauncherTop: " + mIsLauncherTop);
                    // The source comes from the state captured in onCreate: unlocked with the
                    // launcher on top means launcher, unlocked otherwise means an application, and
                    // a locked keyguard means lockscreen.
                    if (isFromLauncherToAod()) {
                        sendDynEffectCommandInner(EFFECT_LAUNCH, EFFECT_AOD, 0, 0, "LauncherToAod");
                    } else if (isFromApplicationToAod()) {
                        if (mDisplayHandler != null) {
                            // The application case waits DURATION_APPLICATION_TO_AOD and then
                            // sends the same launcher-to-AOD command under a different log tag.
                            mDisplayHandler.postDelayed(sendDynEffectRunnable, DURATION_APPLICATION_TO_AOD);
                        }
                    } else {
                        sendDynEffectCommandInner(EFFECT_LOCKSCREEN, EFFECT_AOD, 0, 0, "LockscreenToAod");
                    }
                    break;
                case EXIT_AOD:
                    break;
                case EXIT_WALLPAPER:
                    if (mDozeUi != null) {
                        mDozeUi.clearWallPaper();
                    }
                    break;
                case START_AOD:
                    // The delayed runnable runs on the display worker. With screen-on AOD it waits
                    // PERIOD_BRIGHT_LEVEL_BEFORE_SCREEN_DOWN, ends the wallpaper and asks for OFF;
                    // otherwise it starts dozing at once through mStartDozingRunnable.
                    if (mStartDozingHandler != null) {
                        mStartDozingHandler.removeCallbacksAndMessages(mStartDozingRunnable);
                        mStartDozingHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (aodStateManager.isSupportScreenOnAOD() && mDozeUi != null) {
                                    mDozeUi.onSuperWallpaperNormalFinish();
                                    updateDozeScreenState(Display.STATE_OFF);
                                } else {
                                    mStartDozingRunnable.run();
                                }
                            }
                        }, aodStateManager.isSupportScreenOnAOD() ? PERIOD_BRIGHT_LEVEL_BEFORE_SCREEN_DOWN : 0);
                    }
                    break;
                case SLOW_DECREASE_BRIGHTNESS:
                    // Sets the slow-change duration before the UI lowers the brightness toward
                    // mBrightLevel.
                    ReflectUtil.setHwBrightnessData(DURATION_SLOW_DECREASE_BRIGHTNESS_TIME);
                    if (mDozeUi != null) {
                        mDozeUi.slowDecreaseBrightness(mBrightLevel);
                    }
                    break;
                case ONCREATE_TIMEOUT:
                    // Reached only when neither onDreamingStarted nor onDestroy cancelled the
                    // onCreate watchdog in time.
                    stopSelf();
                    CommonUtils.killProcess();
                    break;
                case FOLD_STATE_CHANGE:
                    if (mDozeUi != null) {
                        mDozeUi.foldShowAod();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private Runnable sendDynEffectRunnable = new Runnable() {
        @Override
        public void run() {
            sendDynEffectCommandInner(EFFECT_LAUNCH, EFFECT_AOD, 0, 0, "ApplicationToAod");
        }
    };
    /**
     * Writes brightness here only when neither the transition animation nor screen-on AOD takes
     * care of it, then moves the display to DOZE.
     */
    private Runnable mStartDozingRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isSupportTransitionAnimation() && !aodStateManager.isSupportScreenOnAOD()) {
                updateDozeScreenBrightness();
            }
            updateDozeScreenState(Display.STATE_DOZE);
        }
    };

    /**
     * Posted with a delay by suspendDozeState; that method removes it first, so repeated calls
     * restart the delay.
     */
    private Runnable mSuspendStateRunnable = () -> updateDozeScreenState(Display.STATE_DOZE_SUSPEND);

    /**
     * Sets the doze brightness with retries on the display worker. It does nothing during a fold
     * change and stops retrying once the display has left DOZE after at least one attempt. A
     * negative result is retried up to 8 times every 60 ms; success, or the last failure, reports
     * the backlight as on to the UI.
     */
    private Runnable mSetBrightnessRunnable = new Runnable() {
        @Override
        public void run() {
            if (isInFoldChangeState) {
                HnLog.i(TAG, "isInFoldChangeState, cannot set DozeScreenBrightness");
                return;
            }
            // The state check applies only to retries (counter above 0), so the first run writes
            // the brightness whatever the display state.
            if (mCurrentState != Display.STATE_DOZE && mBrightnessSetCounter > 0) {
                if (mDisplayHandler != null) {
                    mDisplayHandler.removeCallbacks(mSetBrightnessRunnable);
                }
                mBrightnessSetCounter = 0;
                HnLog.w(TAG, "skip set brightness because of not in doze mCurrentState: " + mCurrentState);
                return;
            }
            int result = updateDozeScreenBrightness();
            HnLog.i(TAG, "set brightness result: " + result + ", try times: " + mBrightnessSetCounter);
            if (result < 0 && mBrightnessSetCounter < SET_BRIGHTNESS_TRY_TIMES) {
                if (mDisplayHandler != null) {
                    ++mBrightnessSetCounter;
                    mDisplayHandler.removeCallbacks(mSetBrightnessRunnable);
                    mDisplayHandler.postDelayed(mSetBrightnessRunnable, SET_BRIGHTNESS_TRY_DELAY_MS);
                }
            } else {
                mBrightnessSetCounter = 0; // reset counter
                if (mDozeUi != null) {
                    try {
                        // On a foldable screen, a quick OFF-to-DOZE or cover change schedules one
                        // more write 400 ms later; see mFastLightChangeSetBrightnessRunnable.
                        if ((mDozeUi.isCoveredAwayTimeBelow400Ms() || mIsOffToDozeTooFast)
                            && ScreenParaUtils.isFoldableScreen() && mDisplayHandler != null) {
                            mDisplayHandler.postDelayed(mFastLightChangeSetBrightnessRunnable,
                                SET_FAST_LIGHT_CHANGED_BRIGHTNESS_TRY_DELAY_MS);
                        }
                        mDozeUi.onBackLightStateChange(true);
                    } catch (NullPointerException e) {
                        HnLog.e(TAG, "NullPointerException : mSetBrightness mDozeUi is null");
                    }
                }
            }
        }
    };
    /**
     * Follow-up write scheduled 400 ms after a fast light change; a negative result is retried up
     * to 2 times every 120 ms (60 ms times 2). Every run clears both fast-change flags, so only a
     * new fast transition schedules it again.
     */
    private Runnable mFastLightChangeSetBrightnessRunnable = new Runnable() {
        @Override
        public void run() {
            int result = updateDozeScreenBrightness();
            HnLog.i(TAG, "delay 400ms set brightness result: " + result + ", try times: "
                + mFinalBrightnessSetCounter);
            if (result < 0 && mFinalBrightnessSetCounter < SET_BRIGHTNESS_TRY_FINAL_TIMES) {
                mFinalBrightnessSetCounter++;
                mDisplayHandler.removeCallbacks(mFastLightChangeSetBrightnessRunnable);
                mDisplayHandler.postDelayed(mFastLightChangeSetBrightnessRunnable,
                    SET_BRIGHTNESS_TRY_DELAY_MS * SHIFT_OF_PENULTIMATE);
            } else {
                mFinalBrightnessSetCounter = 0; // reset final counter
                if (mDozeUi != null) {
                    try {
                        mDozeUi.onBackLightStateChange(true);
                    } catch (NullPointerException e) {
                        HnLog.e(TAG, "NullPointerException : mSetBrightness mDozeUi is null");
                    }
                }
            }
            if (mDozeUi != null) {
                try {
                    mDozeUi.setIsCoveredAwayTimeBelow400Ms(false); // reset flag
                } catch (NullPointerException e) {
                    HnLog.e(TAG, "NullPointerException:Covered away time below mDozeUi is null");
                }
            }
            mIsOffToDozeTooFast = false; // reset flag
        }
    };
    /**
     * Registered with a null handler in registerDisplayListener, so callbacks arrive on the
     * registering thread's looper. Whatever displayId changed, only display 0 is read.
     */
    private DisplayManager.DisplayListener mDisplayListener = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int displayId) {
        }

        @Override
        public void onDisplayChanged(int displayId) {
            // An empty id, returned when the reflective read fails, skips the comparison below.
            String uniqueId = getCurrentDisplayId();
            // if different uniqueId, avoid animation overlay
            if (!TextUtils.isEmpty(mLastUniqueId) && !TextUtils.isEmpty(uniqueId)
                && !uniqueId.equals(mLastUniqueId) && !isFoldStateHasChanged) {
                // Drops pending brightness writes and blocks further ones until onFoldStateChange
                // clears isInFoldChangeState.
                clearBacklightRunnable();
                isInFoldChangeState = true;
                // toggle view invisible
                if (mDozeUi != null) {
                    HnLog.i(TAG, "refreshAODView false begin");
                    mDozeUi.setAODViewVisible(false);
                    HnLog.i(TAG, "refreshAODView false end");
                }
            }
            mLastUniqueId = uniqueId;
            int newState = mDisplayManager != null && mDisplayManager.getDisplay(0) != null
                ? mDisplayManager.getDisplay(0).getState() : Display.STATE_UNKNOWN;
            HnLog.i(TAG, "onDisplayChanged i=" + displayId + " newState=" + newState + " isInFoldChangeState="
                + isInFoldChangeState + " uniqueId=" + uniqueId);
            // Any non-DOZE state ends the first screen-off window checked by
            // updateDozeScreenState.
            if (newState != Display.STATE_DOZE) {
                mFirstScreenOffShowAOD = false;
            }
            if (mDozeUi != null && newState == Display.STATE_ON) {
                mDozeUi.onScreenOn();
            } else if (mDozeUi != null && newState == Display.STATE_DOZE) {
                // Clears the brightness in the UI before it shows the doze view.
                clearBrightness();
                mDozeUi.onScreenDoze();
            } else if (mDozeUi != null && newState == Display.STATE_DOZE_SUSPEND) {
                mDozeUi.onScreenDozeSuspend();
            } else if (mDozeUi != null && newState == Display.STATE_OFF) {
                // Turning OFF drops the color-mode substitution, reports the backlight off and
                // resets the transition animation flag.
                mIsChangePcc = false;
                mDozeUi.onScreenOff();
                mDozeUi.onBackLightStateChange(false);
                AnimationUtils.setTransAnimPlayStatus(false);
            } else {
                HnLog.d(TAG, "onDisplayChanged do no thing.");
            }
            if (newState == Display.STATE_DOZE) {
                HnLog.i(TAG, "Display state change from " + mCurrentState + " to " + newState);
                // Coming to DOZE from ON or an unknown state leaves the ON-state backlight to be
                // cleared after the next successful write in updateDozeScreenBrightness.
                if (mCurrentState == Display.STATE_UNKNOWN || mCurrentState == Display.STATE_ON) {
                    mNeedSetOnBrightness = true;
                }
                if (mCurrentState == Display.STATE_OFF) {
                    // AOD wakeup from off to doze
                    if (ApBigDataUtil.isNeedReportAONWakeUpAod()) {
                        ApBigDataUtil.reportAONGlanceDetectCount();
                    }
                }
                // Only after the first-show run has finished; before that,
                // setFirstBrightnessRunnable owns the first write.
                if (mNeedAutoSetBrightness) {
                    HnLog.i(TAG, "Set brightness automatic");
                    restartAutoSetBrightness(false);
                }
                if (WallpaperInfoManager.isSuperWallpaperOpen() && !ScreenParaUtils.isFoldableScreen()) {
                    ReflectUtil.setHihonorColorFadeEnable(false);
                }
            }
            // Stored last so the checks above compare the new state with the previous one.
            mCurrentState = newState;
        }

        @Override
        public void onDisplayRemoved(int displayId) {
        }
    };
    /**
     * First brightness write after the AOD appears, posted with the first-show delay. Outside DOZE
     * it gives up but still marks first show done, so onDisplayChanged writes the brightness when
     * DOZE arrives. A negative result is retried up to 8 times every 60 ms.
     */
    private Runnable setFirstBrightnessRunnable = new Runnable() {
        @Override
        public void run() {
            if (isInFoldChangeState) {
                HnLog.i(TAG, "isInFoldChangeState, cannot set DozeScreenBrightness");
                return;
            }
            if (mCurrentState != Display.STATE_DOZE) {
                mDisplayHandler.removeCallbacks(setFirstBrightnessRunnable);
                mFirstBrightnessSetCounter = 0; // reset counter
                HnLog.w(TAG, "Need not to set brightness, skip, mCurrentState:" + mCurrentState);
                mNeedAutoSetBrightness = true;
                return;
            }
            int result = updateDozeScreenBrightness();
            if (result < 0 && mFirstBrightnessSetCounter < SET_BRIGHTNESS_TRY_TIMES) {
                if (mDisplayHandler != null) {
                    ++mFirstBrightnessSetCounter;
                    mDisplayHandler.removeCallbacks(setFirstBrightnessRunnable);
                    mDisplayHandler.postDelayed(setFirstBrightnessRunnable, SET_BRIGHTNESS_TRY_DELAY_MS);
                }
            } else {
                if (mDozeUi != null) {
                    try {
                        mDozeUi.onBackLightStateChange(true);
                    } catch (NullPointerException e) {
                        HnLog.e(TAG, "NullPointerException : mDozeUi is null");
                    }
                }
                mFirstBrightnessSetCounter = 0; // reset counter
            }
            HnLog.i(TAG, "Set brightness delay, result: " + result);
            mNeedAutoSetBrightness = true;
        }
    };

    /**
     * to clear back light
     */
    private void clearBrightness() {
        if (mDozeUi != null) {
            mDozeUi.clearBrightness();
        }
    }

    /**
     * Called from the display listener on a unique-id change; mBrightnessSetCounter is left
     * untouched here.
     */
    private void clearBacklightRunnable() {
        mDisplayHandler.removeCallbacks(mSetBrightnessRunnable);
        mDisplayHandler.removeCallbacks(setFirstBrightnessRunnable);
        mFirstBrightnessSetCounter = 0;
    }

    /**
     * Calls DisplayEx.getDisplayInfo(0) and then DisplayInfoEx.getUniqueId by reflection; any
     * failure is logged and returns an empty string.
     */
    private String getCurrentDisplayId() {
        try {
            Class<?> displayExClass = Class.forName(CLASS_DISPLAYEX);
            Method getDisplayInfoMethod = displayExClass.getDeclaredMethod(METHOD_GETDISPLAYINFO, int.class);
            Object displayInfo = getDisplayInfoMethod.invoke(displayExClass, 0);
            Class<?> displayInfoExClass = Class.forName(CLASS_DISPLAYINFOEX);
            Method getUniqueIdMethod = displayInfoExClass.getDeclaredMethod(METHOD_GETUNIQUEID);
            return getUniqueIdMethod.invoke(displayInfo).toString();
        } catch (ClassNotFoundException e) {
            HnLog.e(TAG, "getCurrentDisplayId ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            HnLog.e(TAG, "getCurrentDisplayId NoSuchMethodException");
        } catch (IllegalAccessException e) {
            HnLog.e(TAG, "getCurrentDisplayId IllegalAccessException");
        } catch (InvocationTargetException e) {
            HnLog.e(TAG, "getCurrentDisplayId InvocationTargetException");
        } catch (Exception e) {
            HnLog.e(TAG, "getCurrentDisplayId occur unknown exception");
        }
        return "";
    }

    /**
     * stop clearing the STATE_ON backlight on the next brightness update
     */
    public void forbiddenSetOnBrightness() {
        mNeedSetOnBrightness = false;
    }

    /**
     * Resets the retry counter and replaces any pending mSetBrightnessRunnable; with
     * useFirstBootDelay it waits getFirstBootShowDelay(), otherwise it runs next on the worker.
     * Without a worker handler only the counter is reset.
     */
    private void restartAutoSetBrightness(boolean useFirstBootDelay) {
        mBrightnessSetCounter = 0;
        if (mDisplayHandler == null) {
            return;
        }
        mDisplayHandler.removeCallbacks(mSetBrightnessRunnable);
        if (useFirstBootDelay) {
            mDisplayHandler.postDelayed(mSetBrightnessRunnable, getFirstBootShowDelay());
        } else {
            mDisplayHandler.post(mSetBrightnessRunnable);
        }
    }

    /**
     * Sets up the service and decides whether anything may be shown. The watchdog is armed before
     * super.onCreate so a stalled start gets killed. Without the AP solution, during shutdown, or
     * when the AP side is not ready to display, the service finishes; otherwise the worker starts
     * and the switch checks below decide whether setup continues.
     */
    @Override
    public void onCreate() {
        HnLog.i(TAG, "onCreate");
        CommonUtils.queryEyesAbilityBySnapshot();
        mUiHandler.sendEmptyMessageDelayed(ONCREATE_TIMEOUT, TIMEOUT_PROCESS_KILL_DELAY);
        super.onCreate();
        mWindowManager = getWindowManagerService();
        mDisplayManager = getDisplayService();
        mIsDoDestroy = false;
        UiUtils.setIsStop(false);
        UiUtils.setIsSub(false);
        // Set back to 1 when dreaming stops or the service is destroyed.
        Settings.System.putInt(getApplicationContext().getContentResolver(), AOD_FOR_CHANGE_DISPLAY_MODE, 0);
        mContext = getApplicationContext();
        boolean isActualShutdown = isActualShutdown();
        // add current user
        mCurrentUser = OsUtils.getCurrentUser();
        HnLog.i(TAG, "mCurrentUser:" + mCurrentUser);
        // The boolean tells the host whether the current user is user 0.
        mDozeUi = new AodApHost(mContext, this, mCurrentUser == 0);

        mDozeUi.getAodPos(true);

        if (ApSolutionUtil.isSupportApSolution() && !isActualShutdown && ApSolutionUtil.isReadyToDisplayAod(mContext)) {
            // The worker must be started before the handlers are made, since both take its looper.
            mDisplayWorker.start();
            mDisplayHandler = new Handler(mDisplayWorker.getLooper());
            mStartDozingHandler = new Handler(mDisplayWorker.getLooper());
            aodStateManager = AodStateManager.getInstance(mContext);
            mStandbySwitchOn = aodStateManager.isHoverStandbyTapSwitchOpen();
            initFoldStateMonitorWhenStandbyOn();
            BatteryController.getInstance(mContext).updateBatteryStatus();
            // A device still in its setup flow finishes here.
            if (!CommonUtils.isDeviceProvisioned(mContext)) {
                HnLog.w(TAG, "Device is in start up guide process now, not start service.");
                finish();
                return;
            }
            mAodSwitchOn = aodStateManager.isAodGlobalSwitchOpen();
            aodStateManager.registerAodSwitchObserver(this);

            HnLog.i(TAG, " mStandbySwitchOn : " + mStandbySwitchOn + " mAodSwitchOn : " + mAodSwitchOn);
            BatteryController.getInstance(mContext).updateBatteryStatus();
            isAllowedEnterStandby = false;
            // With only the standby switch on, the standby result is stored for onDreamingStarted
            // and setup continues; with both on, setup stops only if neither AOD nor standby is
            // allowed; with standby off, AOD must be allowed. Each check calls finish() itself
            // when it fails.
            if (mStandbySwitchOn) {
                if (!mAodSwitchOn) {
                    isAllowedEnterStandby = checkAllowedEnterStandby();
                } else {
                    boolean isAllowedEnterAod = checkAllowedEnterAod();
                    isAllowedEnterStandby = checkAllowedEnterStandby();
                    if (!isAllowedEnterAod && !isAllowedEnterStandby) {
                        return;
                    }
                }
            } else {
                if (!checkAllowedEnterAod()) {
                    return;
                }
            }

            ApBigDataUtil.init();
            // Makes the dream windowless through the reflected setWindowless(true).
            setWindowless();
            // Only user 0 gets a time ticker, and it is built on the worker.
            if (mCurrentUser == 0) {
                mDisplayHandler.post(() -> setupTimeTicker());
            }
            initFirstAodDelayShow();
            WallpaperInfoManager.initIsAllowToExitWallpaper(mContext);
            mIsSuperWallpaper = WallpaperInfoManager.isSuperWallpaper(mContext);
            mIsSupportTransitionAnimation =
                WallpaperInfoManager.isSupportTransitionAnimation(mContext);
            WallpaperInfoManager.setSuperWallpaper(mContext, mIsSuperWallpaper);
            // Super-wallpaper path: record the transition source, play the wallpaper, and schedule
            // the AOD info and the brightness drop as fractions of the effect duration.
            if (mIsSuperWallpaper) {
                if (aodStateManager.isSupportScreenOnAOD()) {
                    updateDozeScreenBrightness();
                }
                HnLog.i(TAG, "enter superWallpaper play");
                mIsKeyguardLocked = checkKeyguardState();
                mIsLauncherTop = isLauncherTop(this);
                mIsChangePcc = ApSolutionUtil.IS_LGE_PRODUCT;
                mDozeUi.onCreateWallpaper(mDisplayHandler);
                long effectPlayTime = 0;
                if (isFromLauncherToAod()) {
                    effectPlayTime = WallpaperInfoManager.getLauncherToAodDuration(mContext);
                } else if (isFromApplicationToAod()) {
                    // Adds the 200 ms command delay to the launcher duration, since the
                    // application case sends its command that much later.
                    effectPlayTime = WallpaperInfoManager.getLauncherToAodDuration(mContext) + DURATION_APPLICATION_TO_AOD;
                } else {
                    effectPlayTime = WallpaperInfoManager.getLockToAodDuration(mContext);
                }
                sendExitWallpaperAndStartAODMessage(effectPlayTime);
                mDozeUi.setupWindow(true);
                Settings.System.putInt(getApplicationContext().getContentResolver(), AOD_WINDOW_STATE, AOD_WINDOW_CREATED);
                HnLog.i(TAG, "aod window created");
            } else {
                if (mDozeUi != null) {
                    mDozeUi.onCreate(mDisplayHandler);
                    // With the screen ON, the normal window is set up only if the super wallpaper
                    // is open and the device is not foldable.
                    int currentState = mDisplayManager != null && mDisplayManager.getDisplay(0) != null ?
                        mDisplayManager.getDisplay(0).getState() : Display.STATE_UNKNOWN;
                    if (currentState == Display.STATE_ON && (!WallpaperInfoManager.isSuperWallpaperOpen(mContext)
                        || ScreenParaUtils.isFoldableScreen())) {
                        HnLog.w(TAG, "STATE_ON not enter aod");
                    } else {
                        HnLog.i(TAG, "enter normal aod");
                        mDozeUi.setupWindow(true);
                    }
                }
            }

            // Foldable screen, add listener
            if (ScreenParaUtils.isFoldableScreen()) {
                AodStateManager.getInstance(mContext).addFoldStateListener(this);
            }

            registerDisplayListener();
            CommonUtils.bigDataReportEnterAod(getApplicationContext());

            // The wake-up reason code depends on whether eye or face AOD is supported; with
            // neither, AON wake-up reporting is switched off.
            if (CommonUtils.isSupportEyesAOD(mContext)) {
                ApBigDataUtil.setAONWakeUpReason(1004);
            } else if (CommonUtils.isSupportFaceAOD(mContext)) {
                ApBigDataUtil.setAONWakeUpReason(1003);
            } else {
                ApBigDataUtil.setAONWakeUpReason(716);
                ApBigDataUtil.setNeedReportAONWakeUpAod(false);
            }
            // Starts the sub-monitor unlock level and timeout timer when the sub monitor is
            // supported.
            initValidBrightLevel();
        } else {
            HnLog.w(TAG, "Finish for not support Ap Solution "
                + "or isActualShutdown is true");
            finish();
        }
    }

    /**
     * Standby needs the fold-state monitor, which is set up on the worker.
     */
    private void initFoldStateMonitorWhenStandbyOn() {
        if (mStandbySwitchOn) {
            mDisplayHandler.post(() -> {
                if (mDozeUi != null) {
                    mDozeUi.initFoldStateMonitor();
                }
            });
        }
    }

    /**
     * Returns false and finishes the service when AOD cannot be shown. isNotAllowedToEnterAOD
     * blocks only when fingerprint is off for the user and either the global switch is off or the
     * battery is low. When the state manager says AOD is not ready, a timer switch that is on with
     * a display mode other than 1, or a closed cover, also blocks.
     */
    private boolean checkAllowedEnterAod() {
        if (isNotAllowedToEnterAOD(aodStateManager)) {
            HnLog.w(TAG, "checkAllowedEnterAod "
                + "Not allowed to entered foraod switch close or low battery"
                + " or awake but plugin in on");
            // When CommonUtils.isMtkPlatform() is true, the quick-start perf event is switched off
            // before finishing.
            if (CommonUtils.isMtkPlatform()) {
                UniPerfEx.getInstance().uniPerfEvent(UniPerf.UNIPERF_EVENT_AOD_QUCIK_START, "",
                    new int[] {UniPerf.UNIPERF_EVENT_OFF});
            }
            finish();
            return false;
        }

        if (aodStateManager.isAODReadyToEnter() == false) {
            if (mAODPreferenceManager == null) {
                mAODPreferenceManager = new AODPreferenceManager(mContext);
            }
            int timeSwitchState = mAODPreferenceManager.getTimerSwitchState();
            int displayMode = mAODPreferenceManager.getDisplayMode();
            HnLog.w(TAG, "check if need not start DozeService. timeSwitchState="
                + timeSwitchState + ", displayMode=" + displayMode);
            if ((timeSwitchState != 0 && displayMode != 1) || !CommonUtils.isCoverOpen()) {
                HnLog.w(TAG, "AOD is not allowed to entered.");
                finish();
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false and finishes when the hover-standby switch is off, the battery is low, or
     * standby is not ready.
     */
    private boolean checkAllowedEnterStandby() {
        if (isNotAllowedToEnterStandby(aodStateManager)) {
            HnLog.w(TAG, "checkAllowedEnterStandby "
                + "Not allowed to entered for aod switch"
                + "close or low battery or awake but plugin in on");
            if (CommonUtils.isMtkPlatform()) {
                UniPerfEx.getInstance().uniPerfEvent(UniPerf.UNIPERF_EVENT_AOD_QUCIK_START, "",
                    new int[] {UniPerf.UNIPERF_EVENT_OFF});
            }
            finish();
            return false;
        }

        if (aodStateManager.isStandbyReadyToEnter() == false) {
            finish();
            return false;
        }
        return true;
    }

    private boolean isFromLauncherToAod() {
        return !mIsKeyguardLocked && mIsLauncherTop;
    }

    private boolean isFromApplicationToAod() {
        return !mIsKeyguardLocked && !mIsLauncherTop;
    }

    /**
     * Schedules the wallpaper-to-AOD steps from the effect duration. For 1000 ms: CREATE_AOD_INFO
     * at 750 ms, EXIT_WALLPAPER 500 ms later at 1250 ms, and, without the transition animation,
     * SLOW_DECREASE_BRIGHTNESS at 400 ms. A duration under 600 ms gives a negative delay, which
     * Handler treats as zero.
     */
    private void sendExitWallpaperAndStartAODMessage(long delayMillis) {
        long delayTime = (long) (delayMillis * PROPORTION_AOD_ENTER);
        HnLog.w(TAG, "sendExitWallpaperAndStartAODMessage delayMillis: " + delayMillis + ", delayTime:" + delayTime);
        mUiHandler.sendEmptyMessageDelayed(CREATE_AOD_INFO, delayTime);
        if (!isSupportTransitionAnimation()) {
            mUiHandler.sendEmptyMessageDelayed(SLOW_DECREASE_BRIGHTNESS,
                (delayMillis - DURATION_SLOW_DECREASE_BRIGHTNESS_ENTER));
        }
    }

    /**
     * Runs on the worker. Each tick is forwarded to the UI; the ticker is scheduled when time or
     * standby is shown, and also from the range start time when a timed schedule applies and
     * standby posture is not supported.
     */
    private void setupTimeTicker() {
        mTimeTicker = new TimeTicker(mContext, () -> {
            if (mDozeUi != null) {
                mDozeUi.onTimeTick();
            }
        });
        mTimeTicker.setup();

        AodStateManager aodStateManager = AodStateManager.getInstance(getApplicationContext());
        if (aodStateManager.isTimeEnable() || aodStateManager.isStandbyEnable()) {
            mTimeTicker.scheduleTimeTicker();
        }
        if (aodStateManager.needStartScheduleTime() && !CommonUtils.isStandbyPostureSupport(mContext)) {
            mTimeTicker.scheduleTimeTicker(aodStateManager.getStartTimeOfInTimeRange());
        }
    }

    /**
     * Example: elapsedRealtime of 90000 ms, under 120000, gives a 500 ms first delay; 300000 ms
     * gives 200 ms.
     */
    private void initFirstAodDelayShow() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (elapsedRealtime < ELASPED_TIME_MILLS_THRESHOLD) { // startup elapsedRealtime lest than 2min
            setFirstDelayShow(FIRST_BOOT_SHOW_DELAY);
        } else {
            setFirstDelayShow(BOOT_SHOW_DELAY);
        }
    }

    private boolean isNotAllowedToEnterAOD(AodStateManager aodStateManager) {
        return !aodStateManager.isFingerpritEnabled(mCurrentUser)
            && (!aodStateManager.isAodGlobalSwitchOpen() || aodStateManager.isLowBattery());
    }

    private boolean isNotAllowedToEnterStandby(AodStateManager aodStateManager) {
        return !aodStateManager.isHoverStandbyTapSwitchOpen() || aodStateManager.isLowBattery();
    }

    /**
     * Finishes the service only when the AOD switch is off and hover standby is not both supported
     * and switched on.
     */
    @Override
    public void onAodSwitchChange() {
        if (aodStateManager.isAodSwitchOpen()) {
            HnLog.i(TAG, "mAodSwitchObserver onAodSwitchChange aodSwitch is open return!");
            return;
        }
        if (CommonUtils.isSupportHoverStandby()
            && aodStateManager.isHoverStandbyTapSwitchOpen()) {
            HnLog.i(TAG, "mAodSwitchObserver supportStandby and StandbySwitch is open return!");
            return;
        }
        // aodSwitch is close then finish this DozeService.
        HnLog.i(TAG, "mAodSwitchObserver onAodSwitchChange should finish DozeService soon");
        finish();
    }
    /**
     * Cancels the watchdog, unregisters observers and listeners, clears both worker handlers
     * before quitting the worker, then calls doDestroy, which does nothing if onDreamingStopped
     * already ran it.
     */
    @Override
    public void onDestroy() {
        HnLog.i(TAG, "onDestroy");
        mUiHandler.removeMessages(ONCREATE_TIMEOUT);
        AodStateManager.getInstance(mContext).unregisterAodSwitchObserver(this);
        super.onDestroy();
        // Foldable screen, remove listener
        if (ScreenParaUtils.isFoldableScreen()) {
            AodStateManager.getInstance(mContext).clearFoldStateListeners();
        }
        unregisterDisplayListener();
        // The handlers exist only when the worker was started, so the isAlive check guards them
        // too.
        if (mDisplayWorker.isAlive()) {
            mDisplayHandler.removeCallbacksAndMessages(null);
            mStartDozingHandler.removeCallbacksAndMessages(null);
            mDisplayWorker.quit();
        }
        doDestroy();
        Settings.System.putInt(getApplicationContext().getContentResolver(), AOD_FOR_CHANGE_DISPLAY_MODE, 1);
    }

    /**
     * Cancels the watchdog since the dream has started. The normal path starts dozing here; the
     * super-wallpaper path instead captures the window token and sends ENTER_AOD, whose wallpaper
     * command needs that token.
     */
    @Override
    public void onDreamingStarted() {
        HnLog.i(TAG, "onDreamingStarted");
        mUiHandler.removeMessages(ONCREATE_TIMEOUT);
        super.onDreamingStarted();

        if (isActualShutdown()) {
            HnLog.w(TAG, "onDreamingStarted, do nothing because of isActualShutdown true.");
            return;
        }

        if (!mIsSuperWallpaper) {
            startDozing_2();

            // Only standby was allowed and posture is not supported, so the UI is put into its
            // no-AOD off mode.
            if (!mAodSwitchOn && mStandbySwitchOn && isAllowedEnterStandby
                && !CommonUtils.isStandbyPostureSupport(mContext)) {
                HnLog.i(TAG, "isOffNotNeedShowStandby set off");
                if (mDozeUi != null) {
                    mDozeUi.setNoAodAndNotSupportStyOff();
                }
            }
        }
        if (mDozeUi != null) {
            mDozeUi.onStart();
        }
        if (mIsSuperWallpaper) {
            if (mDozeUi != null) {
                mWindowToken = mDozeUi.getWindowToken();
                mUiHandler.sendEmptyMessage(ENTER_AOD);
            }
        }
    }

    /**
     * A non-empty sys.shutdown.requested property means a shutdown is under way.
     */
    private boolean isActualShutdown() {
        return !TextUtils.isEmpty(SystemPropertiesEx.get("sys.shutdown.requested", ""));
    }

    /**
     * force brightness for first show AOD UI
     * * set brightness schedule
     */
    public void setFirstBrightnessWithDelay() {
        // Replaces any pending first write; mDisplayHandler must exist, so this needs onCreate to
        // have started the worker.
        HnLog.i(TAG, "Set brightness delay scheduled");
        mDisplayHandler.removeCallbacks(setFirstBrightnessRunnable);
        mDisplayHandler.postDelayed(setFirstBrightnessRunnable, getFirstBootShowDelay());
    }

    /**
     * Drops the pending application-to-AOD command, clears brightness, removes views, runs
     * doDestroy, stops dozing, and writes the window-destroyed and display-mode settings.
     */
    @Override
    public void onDreamingStopped() {
        HnLog.i(TAG, "onDreamingStopped");
        if (mDisplayHandler != null) {
            mDisplayHandler.removeCallbacksAndMessages(sendDynEffectRunnable);
        }
        clearBrightness();
        super.onDreamingStopped();
        if (mDozeUi != null) {
            mDozeUi.getAodPos(false);
            if (ApSolutionUtil.isSupportAodSubMonitor()) {
                mDozeUi.removeAodSubMonitor();
            }
            mDozeUi.removeSetupView();
        }
        doDestroy();
        stopDozing_2();

        UiUtils.setMainDisplayModeBeforeExit();
        Settings.System.putInt(
            getApplicationContext().getContentResolver(), AOD_WINDOW_STATE, AOD_WINDOW_DESTROYED);
        Settings.System.putInt(
            getApplicationContext().getContentResolver(), AOD_FOR_CHANGE_DISPLAY_MODE, 1);
        HnLog.i(TAG, "aod window destroyed");
    }

    /**
     * Shared teardown guarded by mIsDoDestroy. It removes the window and destroys the UI before
     * nulling mDozeUi, then starts CheckOnDisplayService for the current user and shuts down the
     * time ticker.
     */
    private void doDestroy() {
        if (mIsDoDestroy) {
            return; // for onDestroy call repeat, only do onces
        }

        UiUtils.setMainDisplayModeBeforeExit();

        if (mDozeUi != null) {
            // When ApSolutionUtil.isApNoColorProduct() holds, the display power mode is set to ON
            // before the window goes away.
            if (ApSolutionUtil.isApNoColorProduct()) {
                ReflectUtil.setDisplayPowerMode(Display.STATE_ON);
            }
            mDozeUi.setupWindow(false);
            mDozeUi.onDestroy();
            mDozeUi = null;
        }
        ContextEx.startServiceAsUser(this, new Intent(this, CheckOnDisplayService.class), UserHandleEx.CURRENT);
        HnLog.i(TAG, "startServiceAsUser CheckOnDisplayService");
        ReflectUtil.applyForResourceUse(mContext);

        if (mTimeTicker != null) {
            mTimeTicker.cancelTimeTicker(true);
            mTimeTicker.shutdown();
        }
        ApBigDataUtil.apReportQuitAod(getApplicationContext());
        mIsDoDestroy = true;
        if (ApSolutionUtil.isSupportAodSubMonitor()) {
            stopPreBrightLevelTimer();
        }
    }

    /**
     * set display state
     * @param state The desired high-level display state.
     */
    private void setDozeScreenState_2(int state) {
        // Runs on the display worker. ON notifies the UI even if the request is then ignored.
        // DOZE_SUSPEND with no AOD or fingerprint view showing becomes OFF, and OFF from
        // DOZE_SUSPEND passes through DOZE first. setDozeScreenState is invoked by reflection, and
        // a reflection failure is only logged.
        try {
            if (state == Display.STATE_ON && mDozeUi != null) {
                mDozeUi.onScreenOn();
            }
            if (ignoreDisplayStateOperation(state)) {
                HnLog.w(TAG, "setDozeScreenState ignore set DOZE_SUSPEND"
                    + " as now state is " + mCurrentState + ", skip dest state: " + state);
                return;
            }
            Method setState = getClass().getMethod("setDozeScreenState", int.class);
            // Example: the UI asks for DOZE_SUSPEND but nothing is visible, so the screen goes OFF
            // instead and the ticker stops when the state manager says to cancel it.
            if (state == Display.STATE_DOZE_SUSPEND && mDozeUi != null && !mDozeUi.isAodOrFpVisible()) {
                HnLog.w(TAG, "change DOZE_SUSPEND to OFF for no view show.");
                state = Display.STATE_OFF;

                // to OFF, stop time ticker
                if (aodStateManager.isAODCancelTimeTicker()
                    || aodStateManager.isStandbyCancelTimeTicker()) {
                    if (mTimeTicker != null) {
                        mTimeTicker.cancelTimeTicker(false);
                    }
                }
                if (mDozeUi != null) {
                    try {
                        mDozeUi.onScreenTimeoutOff();
                    } catch (NullPointerException e) {
                        HnLog.e(TAG, "NullPointerException : setDozeScreenState mDozeUi is null");
                    }
                }
            }
            if (state == Display.STATE_OFF && mCurrentState == Display.STATE_DOZE_SUSPEND) {
                setState.invoke(this, Display.STATE_DOZE); // SUSPEND cannot go to OFF directly
                HnLog.w(TAG, "DOZE_SUSPEND is not permit to OFF, first switch to DOZE");
            }
            setState.invoke(this, state);
            HnLog.w(TAG, "set screen state to:\t" + state);

            // start restore brightness
            if (ScreenParaUtils.isFoldableScreen() && !ScreenParaUtils.isVerticalInwardFoldDevice()) {
                // Foldable devices other than vertical inward fold: DOZE restarts the brightness
                // write, and the OFF time is stored so a quick DOZE sets mIsOffToDozeTooFast.
                // Example: OFF at t and DOZE at t+250 ms gives 250, inside (0, 400), so the flag
                // is set.
                if (state == AOD_STATE_DOZE) {
                    HnLog.w(TAG, "set screen state 3 and update brightness");
                    restartAutoSetBrightness(false);
                }
                if (state == Display.STATE_OFF) {
                    sGetSetOffTime = System.currentTimeMillis();
                }
                if (state == AOD_STATE_DOZE) {
                    long offToDozeTime = System.currentTimeMillis() - sGetSetOffTime;
                    if (OFF_TO_DOZE_TIME_START < offToDozeTime && offToDozeTime < OFF_TO_DOZE_TIME_END) {
                        mIsOffToDozeTooFast = true;
                    }
                    HnLog.i(TAG, "Off to Doze time: " + offToDozeTime);
                }
            }
        } catch (ReflectiveOperationException e) {
            HnLog.e(TAG, "Set screen state failed:\t" + state, e);
        }
    }

    /**
     * Uses non-short-circuit | so all three checks run; any one being true makes the caller skip
     * the request.
     */
    private boolean ignoreDisplayStateOperation(int state) {
        return isCurrentStateNotDozeButGoOnToSuspend(state)
            | fpAuthorizeInSubScreenAndDestStateNotOn(state)
            | haveSomethingTodo(state);
    }

    /**
     * DOZE_SUSPEND is only allowed from DOZE.
     */
    private boolean isCurrentStateNotDozeButGoOnToSuspend(int state) {
        return mCurrentState != Display.STATE_DOZE
            && state == Display.STATE_DOZE_SUSPEND;
    }

    /**
     * While fingerprint authorization runs, only ON requests pass.
     */
    private boolean fpAuthorizeInSubScreenAndDestStateNotOn(int state) {
        return mDozeUi != null && mDozeUi.isFpAuthorizing()// fp authorize
            && state != Display.STATE_ON;
    }

    /**
     * DOZE_SUSPEND waits while the UI reports pending work.
     */
    private boolean haveSomethingTodo(int state) {
        if (state == Display.STATE_DOZE_SUSPEND && mDozeUi != null) {
            return mDozeUi.haveJobTodo();
        }
        return false;
    }

    /**
     * update doze screen state
     * @param state The desired high-level display state.
     */
    public void updateDozeScreenState(int state) {
        // Applies the ignore rules, then skips DOZE and DOZE_SUSPEND while the super wallpaper
        // keeps the screen ON during the first screen-off with screen-on AOD. Accepted requests
        // run on the worker, in order with the brightness writes.
        if (ignoreDisplayStateOperation(state)) {
            HnLog.w(TAG, "updateDozeScreenState ignore set DOZE_SUSPEND"
                + " as now state is " + mCurrentState + ", skip dest state: " + state);
            return;
        }
        if ((state == AOD_STATE_DOZE || state == Display.STATE_DOZE_SUSPEND)
            && getScreenState() == Display.STATE_ON && AodStateManager.getInstance(mContext).isSupportScreenOnAOD() &&
            ismFirstScreenOffShowAOD() && mIsSuperWallpaper) {
            HnLog.w(TAG, "updateDozeScreenState ignore set STATE_DOZE as now state is STATE_ON"
                + " in SuperWallpaper");
            return;
        }
        mDisplayHandler.post(() -> setDozeScreenState_2(state));
    }

    /**
     * With the transition animation the display is first asked to go OFF; START_AOD then runs the
     * dozing step on the worker.
     */
    public void startAodAfterSuperWallpaper() {
        HnLog.w(TAG, "startAodAfterSuperWallpaper");
        if (isSupportTransitionAnimation()) {
            updateDozeScreenState(Display.STATE_OFF);
        }
        mUiHandler.sendEmptyMessage(START_AOD);
    }

    /**
     * set doze state
     */
    public void suspendDozeState() {
        suspendDozeState(false);
    }

    /**
     * Each call restarts the delay: 5000 ms for a sub info page, 1000 ms otherwise.
     */
    public void suspendDozeState(boolean isSubInfoPage) {
        mDisplayHandler.removeCallbacks(mSuspendStateRunnable);
        mDisplayHandler.postDelayed(mSuspendStateRunnable,
            isSubInfoPage ? FIRST_SUSPEND_STATE_TIMER : SUSPEND_STATE_TIMER);
    }

    /**
     * startDozing, stopDozing and setWindowless of DreamService are called by reflection; failures
     * are logged and otherwise ignored.
     */
    private void startDozing_2() {
        HnLog.w(TAG, "startDozing");
        try {
            Method startDozingMethod = getClass().getMethod("startDozing");
            startDozingMethod.invoke(this);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "start doze failed:\t", e);
        }
    }

    private void stopDozing_2() {
        try {
            Method stopDozingMethod = getClass().getMethod("stopDozing");
            stopDozingMethod.invoke(this);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "stop doze failed:\t", e);
        }
    }

    private void setWindowless() {
        try {
            Method setWindowLess = getClass().getMethod("setWindowless", boolean.class);
            setWindowLess.invoke(this, true);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "set windowless failed");
        }
    }

    /**
     * register display listener
     */
    private void registerDisplayListener() {
        // A null handler delivers callbacks on this thread's looper. The flag is set even without
        // a DisplayManager; unregisterDisplayListener checks both.
        if (mDisplayManager != null) {
            mDisplayManager.registerDisplayListener(mDisplayListener, null);
        }
        mIsRegstDisplay = true;
    }

    private void unregisterDisplayListener() {
        if (mDisplayManager != null && mIsRegstDisplay) {
            mDisplayManager.unregisterDisplayListener(mDisplayListener);
            mIsRegstDisplay = false;
        }
    }

    private DisplayManager getDisplayService() {
        Object obj = getApplicationContext().getSystemService(Context.DISPLAY_SERVICE);
        if (obj instanceof DisplayManager) {
            DisplayManager displayManager = (DisplayManager) obj;
            return displayManager;
        }
        return null;
    }

    public TimeTicker getTimeTicker() {
        return mTimeTicker;
    }

    /**
     * notify bright level change
     * @param brightLevel bright level
     */
    public void notifyBrightLevelChange(final int brightLevel) {
        // Runs on the worker and is ignored while the screen is down with the sub monitor. The
        // level is written only when it differs from the last written one and first show is done:
        // directly in DOZE, by waking from DOZE_SUSPEND, or else on the next entry to DOZE.
        mDisplayHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ApSolutionUtil.isSupportAodSubMonitor() && mScreenDownFlag == 1) {
                    return;
                }
                mBrightLevel = brightLevel;
                if (mLastSetBrightLevel != mBrightLevel) {
                    if (mNeedAutoSetBrightness) {
                        if (mCurrentState == Display.STATE_DOZE) {
                            updateDozeScreenBrightness();
                            ApBigDataUtil.addBrightnessChangeCountAndLevel(mBrightLevel);
                        } else if (mCurrentState == Display.STATE_DOZE_SUSPEND) {
                            refreshViewInDozeSuspendMode();
                        } else {
                            HnLog.i(TAG, "Not in doze or doze_suspend,so update in next time to enter doze");
                        }
                    }
                }
            }
        });
    }

    /**
     * Goes back to DOZE so the display listener rewrites the brightness, then schedules the 1000
     * ms return to DOZE_SUSPEND.
     */
    public void refreshViewInDozeSuspendMode() {
        if (mCurrentState == Display.STATE_DOZE_SUSPEND) {
            updateDozeScreenState(Display.STATE_DOZE);
            suspendDozeState();
        }
    }

    /**
     * Maps 3 to PCC_LOW_LEVEL and 6 to PCC_MIDDLE_LEVEL only with the super wallpaper,
     * mIsChangePcc and the product flag together; all other cases return the level unchanged.
     */
    private int getCurrentBrightLevel(int brightLevel) {
        int currentBrightlevel = brightLevel;
        if (mIsSuperWallpaper && mIsChangePcc && ApSolutionUtil.IS_LGE_PRODUCT) {
            if (brightLevel == 3) {
                currentBrightlevel = PCC_LOW_LEVEL;
            } else if (brightLevel == 6) {
                currentBrightlevel = PCC_MIDDLE_LEVEL;
            } else {
                HnLog.d(TAG, "HIGH_LEVEL");
            }
        }
        return currentBrightlevel;
    }

    /**
     * Set from the caller's thread and read on the worker by updateDozeScreenBrightness on LCD
     * screens.
     */
    private volatile boolean mIsAodVisible = true;

    /**
     * update dozeScreenViewVisibility
     */
    public void updateDozeScreenViewVisibility(boolean isAodVisible) {
        // Visible: re-post the retrying write so only one is pending. Hidden: write level 7
        // directly, bypassing updateDozeScreenBrightness and its checks.
        mIsAodVisible = isAodVisible;
        if (isAodVisible) {
            // avoid setting brightness twice
            mDisplayHandler.removeCallbacks(mSetBrightnessRunnable);
            mDisplayHandler.post(mSetBrightnessRunnable);
        } else {
            int result = ApSolutionUtil.setDozeScreenBrightness(7);
            HnLog.i(TAG, "updateBrightness with 7, result is " + result);
        }
    }

    /**
     * Writes the current level and returns the driver result; the retry loops treat a negative
     * value as failure. It returns -1 without writing during a fold change, or on an LCD screen
     * with AOD hidden. With the sub monitor, the mapped level and time are appended to the
     * history, dropping the oldest pair at 30. After the first success on the super-wallpaper path
     * it clears the STATE_ON backlight once.
     */
    private int updateDozeScreenBrightness() {
        if (isInFoldChangeState) {
            HnLog.i(TAG, "isInFoldChangeState, cannot set DozeScreenBrightness");
            return -1;
        }
        if (ScreenParaUtils.isLcdScreen() && !mIsAodVisible) {
            HnLog.w(TAG, "LCD type and current aod invisible, cannot set brightness");
            return -1;
        }
        final int currentBl = getCurrentBrightLevel(mBrightLevel);
        if (ApSolutionUtil.isSupportAodSubMonitor()) {
            if (AodBrightLevelQueue.size() >= AOD_BRIGHT_LEVEL_QUEUE_CAPACITY) {
                AodBrightLevelQueue.removeFirst();
                AodTimeStampQueue.removeFirst();
            }
            AodBrightLevelQueue.addLast(currentBl);
            AodTimeStampQueue.addLast(System.currentTimeMillis());
        }
        final int result = ApSolutionUtil.setDozeScreenBrightness(currentBl);
        HnLog.i(TAG, "updateDozeScreenBrightness with " + currentBl + ", result is " + result);
        if (mIsSuperWallpaper && mNeedSetOnBrightness && result == 0) {
            // The clear waits while hardware fingerprint authorization runs, and with the
            // color-mode substitution active it runs only at level 1.
            if (mDozeUi != null && !mDozeUi.isHardWareFpAuthorizing()
                && (currentBl == 1 || !mIsChangePcc)) {
                // do following only when set brightness successfully
                ApSolutionUtil.setDozeScreenBrightness(CLEAR_ON_BACKLIGHT);
                HnLog.i(TAG, "updateDozeScreenBrightness with -2, clear STATE_ON backlight");
                mNeedSetOnBrightness = false;
            }
        }
        // Stores the raw level, not the mapped one, so notifyBrightLevelChange compares like with
        // like.
        mLastSetBrightLevel = mBrightLevel;
        if (CommonUtils.isMtkPlatform()) {
            UniPerfEx.getInstance().uniPerfEvent(UniPerf.UNIPERF_EVENT_AOD_QUCIK_START, "",
                new int[] {UniPerf.UNIPERF_EVENT_OFF});
        }
        return result;
    }

    /**
     * get bright level
     * @return bright level
     */
    public int getBrightLevel() {
        return mBrightLevel;
    }

    /**
     * True once the first delayed brightness run has happened.
     */
    public boolean isAodFirstShowCompleted() {
        return mNeedAutoSetBrightness;
    }

    /**
     * get current screen state
     * @return screen state
     */
    public int getScreenState() {
        // Filled lazily from UiUtils until the display listener has reported a state.
        if (mCurrentState == Display.STATE_UNKNOWN) {
            mCurrentState = UiUtils.getCurrentScreenState(mContext);
        }
        return mCurrentState;
    }

    /**
     * Cancels the pending first write, as when proximity is covered; the counter reset makes the
     * next schedule start from zero retries.
     */
    public void cancelSetFirstBrightnessWithDelay() {
        HnLog.i(TAG, "cancel set brightness delay scheduled for proximity covered");
        mDisplayHandler.removeCallbacks(setFirstBrightnessRunnable);
        mFirstBrightnessSetCounter = 0;
    }

    public long getFirstBootShowDelay() {
        return mFirstDelayShow;
    }

    private void setFirstDelayShow(long firstDelayShow) {
        HnLog.i(TAG, "set mFirstDelayShow " + firstDelayShow);
        mFirstDelayShow = firstDelayShow;
    }

    public boolean isSuperWallpaper() {
        return mIsSuperWallpaper;
    }

    public boolean isSupportTransitionAnimation() {
        return mIsSupportTransitionAnimation;
    }

    /**
     * Is desktop top app
     * @param context context
     * @return Is desktop top app
     */
    public boolean isLauncherTop(Context context) {
        // Resolves the default HOME activity and compares its package with the top activity's
        // package.
        boolean isLauncher = false;
        if (context == null) {
            return isLauncher;
        }
        final String TEST_NAME = getLauncherPackageName(context);

        Log.e(TAG, "get launchername: " + TEST_NAME);

        if (TEST_NAME != null) {
            isLauncher = isAppInTop(context, TEST_NAME);
        }

        return isLauncher;
    }

    /**
     * get launch app name
     * @param context context
     * @return launch app name
     */
    public String getLauncherPackageName(Context context) {
        // When no default home is set, resolving HOME returns the system chooser in package
        // android, which is reported here as an empty name.
        final Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcherInfo = context.getPackageManager().resolveActivity(homeIntent, 0);
        if (launcherInfo.activityInfo == null) {
            return "";
        }
        if ("android".equals(launcherInfo.activityInfo.packageName)) {
            return "";
        }
        return launcherInfo.activityInfo.packageName;
    }

    /**
     * app whether in top
     * @param context context
     * @param topPkgName desktop top app
     * @return true/false
     */
    public boolean isAppInTop(Context context, String topPkgName) {
        // Reads the top activity from ActivityManagerEx's bundle; a missing bundle or a
        // NoClassDefFoundError gives false.
        if (topPkgName == null) {
            return false;
        }
        try {
            final Bundle topActivityBundle = ActivityManagerEx.getTopActivity();
            if (topActivityBundle == null) {
                return false;
            }
            final ActivityInfo topActivity = topActivityBundle.getParcelable("activityInfo");
            final String topActivityName = topActivity == null ? "" : topActivity.packageName;
            HnLog.i(TAG, "isAppInTop query result " + topActivityName + " " + topActivity);

            return topPkgName.equals(topActivityName);
        } catch (NoClassDefFoundError e) {
            HnLog.i(TAG, "isAppInTop query fail " + topPkgName);
        }
        return false;
    }

    public boolean isLauncherTop() {
        return mIsLauncherTop;
    }

    /**
     * check whether the keyguard is locked
     * @return keyguard locked or not
     */
    private boolean checkKeyguardState() {
        // Read once in onCreate on the super-wallpaper path.
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardLocked();
    }

    private WindowManager getWindowManagerService() {
        Object service = getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (service instanceof WindowManager) {
            WindowManager wm = (WindowManager) service;
            return wm;
        }
        return null;
    }

    /**
     * Sends the wallpaper transition command for the AOD window. It logs and gives up when the
     * WallpaperManager or window token is missing, the UI reports its screen view removed, or the
     * token is rejected.
     */
    private void sendDynEffectCommandInner(String oldState, String newState,
        int randX, int randY, String tag) {
        WallpaperManager mWallpaperManager = WallpaperManager.getInstance(this);
        if (mWallpaperManager == null) {
            HnLog.e(TAG, tag + " sendDynEffectCommand fail mWallpaperManager null");
            return;
        }
        if (mWindowToken == null) {
            HnLog.e(TAG, tag + " sendDynEffectCommand fail mWindowToken null");
            return;
        }
        if (mDozeUi != null && mDozeUi.hasWindowRemovedScreenView()) {
            HnLog.e(TAG, tag + " sendDynEffectCommand fail window not exist");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString(OLD_STATUS, oldState);
        try {
            mWallpaperManager.sendWallpaperCommand(mWindowToken, newState, randX, randY,
                0, bundle);
            HnLog.i(TAG, tag + " sendDynEffectCommand from " + oldState + " to "
                + newState + " randX=" + randX + " randY=" + randY);
        } catch (IllegalArgumentException e) {
            HnLog.e(TAG, tag + " sendDynEffectCommand fail windowToken not exist");
        }
    }

    /**
     * Protector parameters are updated before the framework handles the change. With the standby
     * switch on, a new orientation in a steady display mode 1 then either turns the UI off, when
     * AOD is not allowed and posture is unsupported, or rebuilds the window unless a fold change
     * is under way.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        HnLog.i(TAG, "onConfigChange: " + configuration.orientation);
        if (mDozeUi != null) {
            mDozeUi.updateProtectorPara();
        }
        super.onConfigurationChanged(configuration);
        int displayMode = HwFoldScreenManagerEx.getDisplayMode();
        HnLog.i(TAG, "displayMode : " + displayMode);
        int lastDisplayMode = AodStateManager.getInstance(mContext).getLastDisplayMode();
        if (mStandbySwitchOn && mCurrentConfig != configuration.orientation
            && lastDisplayMode == displayMode && displayMode == 1) {
            if (!CommonUtils.isStandbyPostureSupport(mContext) && isNotAllowedToEnterAOD(aodStateManager)) {
                HnLog.i(TAG, "updateWindow finish");
                if (mDozeUi != null) {
                    HnLog.i(TAG, "updateWindow set off");
                    mDozeUi.setNoAodAndNotSupportStyOff();
                }
            } else {
                if (mDozeUi != null && !isInFoldChangeState) {
                    // update window, for landscape confused and height change
                    mDozeUi.updateWindow();
                    HnLog.i(TAG, "updateWindow");
                }
            }
        }
        // Stored so only real orientation changes lead to a window update.
        mCurrentConfig = configuration.orientation;
    }

    /**
     * On a vertical inward fold device, mode 2 stops the service. For modes 1 and 2 or an outward
     * sub screen it refreshes the AOD view, shows the fold AOD when no display is ON, and lifts
     * the fold-change brightness block.
     */
    @Override
    public void onFoldStateChange(int displayMode) {
        if (ScreenParaUtils.isVerticalInwardFoldDevice()
            && displayMode == 2) {
            stopSelf();
            return;
        }
        if (displayMode == 1
            || displayMode == 2
            || ScreenParaUtils.isOutwardFoldSub()) {
            HnLog.i(TAG, "onFoldStateChange,mCurrentState=" + mCurrentState + ",displayMode" + displayMode);
            isFoldStateHasChanged = true;
            // Not to show standby and aod under following status.
            if (isNotAllowedToEnterStandby(aodStateManager) && isNotAllowedToEnterAOD(aodStateManager)) {
                return;
            }
            // The view refresh runs on the UI handler; mode 1 with the screen ON needs none.
            mUiHandler.post(() -> {
                if (mDozeUi != null) {
                    int displayState = UiUtils.getCurrentScreenState(GlobalContext.getContext());
                    HnLog.i(TAG, "refreshAODView true begin, displayState : " + displayState);
                    // update views
                    if (displayMode == 1 && displayState == Display.STATE_ON) {
                        HnLog.w(TAG, "onFoldStateChange no need to refresh AOD");
                        return;
                    }
                    mDozeUi.setAODViewVisible(true);
                    HnLog.i(TAG, "refreshAODView true end");
                }
            });
            if (mDisplayManager == null) {
                Object service = mContext.getSystemService(Context.DISPLAY_SERVICE);
                if (service instanceof DisplayManager) {
                    mDisplayManager = (DisplayManager) service;
                } else {
                    HnLog.e(TAG, "Failed, mDisplayManager is null");
                    return;
                }
            }
            // Example: with two displays, one ON and one OFF, bStateOff ends false and
            // FOLD_STATE_CHANGE is not sent.
            Display[] displays = mDisplayManager.getDisplays();
            boolean bStateOff = true;
            for (Display d : displays) {
                int state = d.getState();
                if (state == Display.STATE_ON) {
                    bStateOff = false; // any state on, then keep on
                }
            }
            if (bStateOff && (displayMode == 2
                    || ScreenParaUtils.isOutwardFoldSub())) {
                mUiHandler.sendEmptyMessage(FOLD_STATE_CHANGE);
            }
            // one-shot brightness while fold or unfold
            if (mCurrentState == Display.STATE_DOZE) {
                // start restore brightness
                HnLog.e(TAG, "onFoldStateChange restartAutoSetBrightness");
                // The write waits getFirstBootShowDelay() (200 or 500 ms) while the block lifts at
                // 100 ms, so the write runs after isInFoldChangeState is false.
                restartAutoSetBrightness(true);
                if (mDisplayHandler != null) {
                    mDisplayHandler.postDelayed(() -> {
                        isInFoldChangeState = false;
                    }, 100);
                }
            } else {
                // Outside DOZE both steps wait the first-show delay and run together.
                if (mDisplayHandler != null) {
                    mDisplayHandler.postDelayed(() -> {
                        isInFoldChangeState = false;
                        restartAutoSetBrightness(false);
                    }, getFirstBootShowDelay());
                }
            }
        }
    }

    public boolean ismFirstScreenOffShowAOD() {
        return mFirstScreenOffShowAOD;
    }

    /**
     * Takes the unlock level from the main-screen brightness and starts the timeout timer;
     * mLockedTime opens the 10000 ms window in which that level wins.
     */
    private void initValidBrightLevel() {
        if (ApSolutionUtil.isSupportAodSubMonitor()) {
            unlockBrightnessLevel = convertUnlockBrightnessLevel(getMainScreenBrightness());
            mLockedTime = System.currentTimeMillis();
            startPreBrightLevelTimer();
        }
    }

    public int getScreenDownFlag() {
        return mScreenDownFlag;
    }

    /**
     * Formats the time with Locale.ROOT and reads the hour field. Example: 23:15 gives 23, late
     * night; 06:59 gives 6, late night; 07:00 gives 7, not late night.
     */
    private boolean isLateNight(long currentTime) {
        String dateTimeHour = "12";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        Date date = new Date(currentTime);
        String dateTimeStr = format.format(date);
        if (dateTimeStr.split(" ").length > 0) {
            dateTimeHour = dateTimeStr.split(" ")[1].split(":")[0];
        }
        // default hour is 12, the low level range is covering [22, 24]U[0, 7)
        int dateHour = DEFAULT_HOUR_SETTING_FOR_TIME_COMPONENT;
        try {
            dateHour = Integer.parseInt(dateTimeHour);
        } catch (NumberFormatException e) {
            HnLog.e(TAG, "Error in parse hour string into integer.");
        }

        if ((dateHour >= LOW_BRIGHT_LEVEL_FOR_TIME_COMPONENT_START && dateHour <= LOW_BRIGHT_LEVEL_FOR_TIME_COMPONENT_MID_NIGHT_TIME)
            || (dateHour < LOW_BRIGHT_LEVEL_FOR_TIME_COMPONENT_END)) {
            return true;
        }
        return false;
    }

    /**
     * Example: unlock level 3 and 4000 ms since mLockedTime returns 3; at 12000 ms, or with an
     * unlock level of 0, the history decides.
     */
    private int getValidBrightLevel(long currentTime) {
        if (unlockBrightnessLevel != INVALID_UNLOCK_MAIN_SCREEN_BRIGHTNESS
            && currentTime - mLockedTime < UNLOCK_MAIN_SCREEN_BRIGHTNESS_VALID_PERIOD) {
            HnLog.i(TAG, "AOD brightness update by unlock main screen brightness.");
            return unlockBrightnessLevel;
        } else {
            return getBrightLevelByQueueAndTimeStamp(currentTime);
        }
    }

    /**
     * Picks a level from the history, defaulting to 6. A single entry counts only if under 5000 ms
     * old. With more, it finds the newest level differing from the tail; if the tail is a drop
     * from that level and began under 5000 ms ago, the earlier level wins, otherwise the tail.
     */
    private int getBrightLevelByQueueAndTimeStamp(long currentTime) {
        int bright = 6;
        if (AodTimeStampQueue.size() == 1) {
            // check single element in queue
            long timeDiff = currentTime - AodTimeStampQueue.getLast();
            if (timeDiff < CONTINUOUS_PERIOD) {
                bright = AodBrightLevelQueue.getLast();
                HnLog.d(TAG, "AOD brightness update by single element queue.");
                return bright;
            }
        } else if (AodTimeStampQueue.size() > 1) {
            boolean fineContinuity = false;
            long timeDiff = 0;
            // find the last element that differs from the queue tail
            int continuousNumber = 0;
            // Example: levels [6, 6, 3, 3]: the scan starts at index 2 (3, same as the tail), then
            // index 1 (6) differs, so continuousNumber is 1 and compareBrightLevel(3, 6) is true.
            // If nothing differs the index stays 0.
            for (int count = AodTimeStampQueue.size() - SHIFT_OF_PENULTIMATE; count > 0; count--) {
                if (!AodBrightLevelQueue.getLast().equals(AodBrightLevelQueue.get(count))) {
                    continuousNumber = count;
                    break;
                }
            }
            // check continuous condition
            fineContinuity = compareBrightLevel(AodBrightLevelQueue.getLast(), AodBrightLevelQueue.get(continuousNumber));
            if (fineContinuity) {
                // Uses the entry just after the differing one, that is when the tail level
                // started.
                timeDiff = currentTime - AodTimeStampQueue.get(continuousNumber + 1);
                if (timeDiff < CONTINUOUS_PERIOD) {
                    bright = AodBrightLevelQueue.get(continuousNumber);
                    HnLog.d(TAG, "AOD brightness update by continuous check.");
                } else {
                    bright = AodBrightLevelQueue.getLast();
                    HnLog.d(TAG, "AOD brightness update by continuous check but pass.");
                }
            } else {
                bright = AodBrightLevelQueue.getLast();
                HnLog.d(TAG, "AOD brightness update by queue tail.");
            }
            return bright;
        }
        return bright;
    }

    /**
     * Runs on the worker. A screen-down event picks a level (from history at late night, 6
     * otherwise), stamps the time for the timeout check and writes it at once; other values only
     * store the flag.
     */
    public void notifySubMotionChange(final int screenDownFlag) {
        mDisplayHandler.post(new Runnable() {
            @Override
            public void run() {
                mScreenDownFlag = screenDownFlag;
                if (mScreenDownFlag == SCREEN_DOWN) {
                    long currentTime = System.currentTimeMillis();
                    boolean lateNight = isLateNight(currentTime);
                    if (lateNight) {
                        mBrightLevel = getValidBrightLevel(currentTime);
                    } else {
                        mBrightLevel = 6;
                    }
                    preBrightLevelTimeStamp = currentTime;
                    HnLog.i(TAG, "ScreenDownFlag: " + screenDownFlag + " time: " + currentTime +
                        " update bright is " + mBrightLevel + " isLateNight: " + lateNight);
                    updateDozeScreenBrightness();
                }
            }
        });
    }

    /**
     * True only after a stamped update that is more than TIME_OUT_PERIOD (two hours) old.
     */
    private boolean preBrightLevelTimeoutChecker() {
        if (preBrightLevelTimeStamp == 0) {
            return false;
        }
        final long currentTime = System.currentTimeMillis();
        final long timeFlag = currentTime - preBrightLevelTimeStamp;
        if (timeFlag > TIME_OUT_PERIOD) {
            return true;
        }
        return false;
    }

    /**
     * The Timer runs on its own thread, so its hourly check only sends a message; the handler on
     * the worker looper changes the level and writes it, alongside the other brightness writes.
     */
    private void startPreBrightLevelTimer() {
        HnLog.i(TAG, "Start bright level check timer.");
        if (Looper.getMainLooper() == null) {
            return;
        }
        // The handler runs on the display worker, like the other brightness updates.
        preBrightLevelCheckHandler = new Handler(mDisplayWorker.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_PRE_BRIGHT_LEVEL_TIMEOUT:
                        long currentTime = System.currentTimeMillis();
                        if (isLateNight(currentTime)) {
                            // Timeout: level 3 at late night, 6 otherwise, then restamp so the
                            // next hourly checks wait another two hours.
                            mBrightLevel = 3;
                            HnLog.d(TAG, "Timeout validation select low bright level.");
                        } else {
                            mBrightLevel = 6;
                            HnLog.d(TAG, "Timeout validation select middle bright level.");
                        }
                        preBrightLevelTimeStamp = currentTime;
                        updateDozeScreenBrightness();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        preBrightLevelCheckTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (preBrightLevelTimeoutChecker()) {
                    Message message = new Message();
                    message.what = MSG_PRE_BRIGHT_LEVEL_TIMEOUT;
                    preBrightLevelCheckHandler.sendMessage(message);
                }
            }
        };
        preBrightLevelCheckTimer.schedule(task, PRE_BRIGHT_LEVEL_CHECK_DELAY, PRE_BRIGHT_LEVEL_CHECK_PERIOD);
    }

    /**
     * Cancels the timer and purges its queue; the field is set to null, so a second call does
     * nothing.
     */
    private void stopPreBrightLevelTimer() {
        if (preBrightLevelCheckTimer != null) {
            HnLog.i(TAG, "Stop bright level check timer.");
            preBrightLevelCheckTimer.cancel();
            preBrightLevelCheckTimer.purge();
            preBrightLevelCheckTimer = null;
        }
    }

    private int getMainScreenBrightness() {
        return Settings.System.getInt(getApplicationContext().getContentResolver(),
            DB_SCREEN_AUTO_BRIGHTNESS, DEFAULT_BRIGHTNESS);
    }

    /**
     * True when the first level is lower than the second after 1 is remapped to the highest value
     * and 3 to the lowest; other levels compare as numbers. Example: (3, 6) becomes (MIN, 6),
     * true; (1, 6) becomes (MAX, 6), false.
     */
    private boolean compareBrightLevel(int mBrightLevel, int lastBrightLevel) {
        int lastLevel = lastBrightLevel;
        int currentLevel = mBrightLevel;
        boolean result = false;
        if (currentLevel == 1) {
            currentLevel = Integer.MAX_VALUE;
        }
        if (currentLevel == 3) {
            currentLevel = Integer.MIN_VALUE;
        }
        if (lastLevel == 1) {
            lastLevel = Integer.MAX_VALUE;
        }
        if (lastLevel == 3) {
            lastLevel = Integer.MIN_VALUE;
        }
        if (currentLevel >= lastLevel) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Example: 15 gives 3, 100 gives 6, and 0 stays 0, meaning no unlock level.
     */
    private int convertUnlockBrightnessLevel(int mainScreenBrightness) {
        if (mainScreenBrightness == INVALID_UNLOCK_MAIN_SCREEN_BRIGHTNESS) {
            return INVALID_UNLOCK_MAIN_SCREEN_BRIGHTNESS;
        } else if (mainScreenBrightness < LOW_MAIN_SCREEN_BRIGHTNESS_THRESHOLD) {
            return 3;
        } else {
            return 6;
        }
    }

    /**
     * Event id and on/off values passed to UniPerfEx.uniPerfEvent; the service only ever sends the
     * off value.
     */
    private interface UniPerf {
        int UNIPERF_EVENT_AOD_QUCIK_START = 4107;
        int UNIPERF_EVENT_ON = 0;
        int UNIPERF_EVENT_OFF = -1;
    }
}
