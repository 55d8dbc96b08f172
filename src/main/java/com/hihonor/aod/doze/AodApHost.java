/*
 * Runs the always-on display window during doze. It builds a root view, adds it to the window
 * manager, and decides which of the AOD clock, the standby clock and the fingerprint view to show.
 * Those decisions respond to taps, sensors, fingerprint HBM states, fold changes and time ticks.
 * Most events arrive as messages on a main-looper handler or as DozeUi callbacks from DozeService,
 * and each path ends by asking the service for a screen state (ON, DOZE or OFF) and queuing
 * delayed hide or suspend runnables, which haveJobTodo reports back to the service. The expected
 * order is onCreate (or onCreateWallpaper followed by onCreateAod), then setupWindow, then the
 * screen callbacks, and finally onDestroy or the fast-exit path. The cached switch flags, the
 * target view array and the volatile finger and proximity flags are shared across these paths.
 */
package com.hihonor.aod.doze;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.ArrayMap;
import android.util.Log;
import android.util.LogPrinter;
import android.view.Choreographer;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inspector.WindowInspector;

import com.hihonor.android.displayengine.DisplayEngineInterface;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.aod.AODNotificationClient;
import com.hihonor.aod.AodStateManager;
import com.hihonor.aod.AodThemeManager;
import com.hihonor.aod.R;
import com.hihonor.aod.doze.apbigdata.ApBigDataUtil;
import com.hihonor.aod.doze.fp.FingerPrintController;
import com.hihonor.aod.doze.fp.IFingerController;
import com.hihonor.aod.doze.monitor.MonitorManager;
import com.hihonor.aod.doze.ui.ViewContainer;
import com.hihonor.aod.features.time.LocationManager;
import com.hihonor.aod.framework.IMessageHandler;
import com.hihonor.aod.framework.MessageRouter;
import com.hihonor.aod.monitor.ApAodSensorMonitor;
import com.hihonor.aod.monitor.InteractionDisplayMonitor;
import com.hihonor.aod.settings.AODPreferenceManager;
import com.hihonor.aod.superwallpaper.WallpaperInfoManager;
import com.hihonor.aod.ui.widget.ConfigManager;
import com.hihonor.aod.ui.widget.TimeUtils;
import com.hihonor.aod.utils.BigDataReporter;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.ReflectUtil;
import com.hihonor.aod.utils.ScreenParaUtils;
import com.hihonor.aod.utils.SimCardUtils;
import com.hihonor.aod.utils.SwingConfig;
import com.hihonor.aod.utils.ThemeParserUtils;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * Implements three contracts on one object: DozeUi calls come from DozeService, handleMessage
 * receives the router ids in SUBSCRIBE_MESSAGES, and the fold callbacks arrive through the
 * listener registered with AodStateManager on foldable screens.
 */
class AodApHost implements DozeUi, IMessageHandler, FoldStateListener {
    /**
     * Router message ids subscribed by the owner instance; handleMessage acts on exactly these two
     * values and only logs anything else.
     */
    private static final Integer[] SUBSCRIBE_MESSAGES;
    /**
     * Written to the window's screenBrightness in clearBrightness and to the wallpaper doze
     * brightness on destroy; for WindowManager.LayoutParams a negative value means no brightness
     * override, and clearBrightness compares against it so a repeated call skips updateViewLayout.
     */
    public static final float BRIGHTNESS_OFF_FLOAT = -1.0f;
    private static final String TAG = "AodApHost";
    private static final String SCENE_REAL_POWERMODE = "SCENE_REAL_POWERMODE";
    private static final String ACTION_MODE_OFF = "ACTION_MODE_OFF";
    private static final String ACTION_AOD_SCREEN_OFF = "com.hihonor.light.aod.screenoff";
    /**
     * Handler message that first hides AOD content for fingerprint authentication and then turns
     * the screen ON after mScreenTurnOnDelayTime; every sender removes a pending copy before
     * sending, so at most one is queued.
     */
    private static final int MSG_SCREEN_ON = 4;
    /**
     * Delay for message 8: if the sensor stays covered for 5000 ms with tap-show on,
     * mIsEnterProximityTimeout is set, and the next uncover only records the cover time instead of
     * showing content again.
     */
    private static final int PROXIMITY_TIMEOUT_INTERVAL = 5000;
    /**
     * Used twice: as the fade-in length of the cover image in startShowFakeAod, and as the plain
     * delay before onClearWallpaperAnimationEnd when the service reports no transition animation.
     */
    private static final int DURATION_FAKEAOD_FADEOUT = 333;
    /**
     * Window type handed to createLayoutParams; setupWindow uses this value for the first add,
     * while updateLayout re-adds the root view with LAYOUT_TYPE_KEYGUARD_DIALOG_SUB.
     */
    private static final int LAYOUT_TYPE_KEYGUARD_DIALOG = 2100;
    /**
     * State codes delivered by FingerprintStateNotifier to onFingerStateChange;
     * HARDWARE_CIRCLE_HBM runs its own steps and then falls through into the ENTER_HBM handling.
     */
    private static final int ENTER_HBM = 0;
    private static final int EXIT_HBM = 1;
    private static final int HARDWARE_CIRCLE_HBM = 4;
    /**
     * Key codes seen by the root view's key handler; only the tap code on ACTION_DOWN leads to any
     * action, and the finger down and up codes are only logged.
     */
    private static final int KEY_CODE_FINGER_DOWN = 735;
    private static final int KEY_CODE_FINGER_UP = 736;
    private static final int KEY_CODE_TAP = 716;
    private static final int AUTH_SUCCESS = 2;
    /**
     * Extra system UI visibility bits that setupWindow ORs in only when the service reports a
     * super wallpaper.
     */
    private static final int STATUS_BAR_TRANSPARENT = 0x00000008;
    private static final int NAVIGATION_BAR_TRANSPARENT = 0x00008000;
    private static final int LAYOUT_TYPE_KEYGUARD_DIALOG_SUB = 2027;
    /**
     * Pixel width and right margin forced onto the target parent view when updateLayout builds the
     * layout for the sub display.
     */
    private static final int WIDTH_OF_SUB = 805;
    private static final int RIGHT_MARGIN_OF_SUB = 283;
    /**
     * mScreenTurnOnDelayTime starts at the int default 0 and is set to this value on the first
     * HARDWARE_CIRCLE_HBM event; nothing resets it, so all later MSG_SCREEN_ON handling also waits
     * 50 ms.
     */
    private static final int HARDWARE_FINGER_DELAY_TIME = 50;
    /**
     * Guard delay in startShowFakeAod: if the cover animation has not ended 2000 ms after it was
     * started, it is forced to finish so the wallpaper-to-AOD switch does not wait on it.
     */
    private static final int ANIMATION_END_TIMEOUT = 2000;
    /**
     * Slack added around timeouts: a delayed hide-all runs at timeout + 500 ms, and the normal
     * path holds the wake lock for the longer timeout plus 1500 ms. Example: a 5 s nudge time and
     * an 8 s fingerprint time give a lock of 8000 + 1500 = 9500 ms.
     */
    private static final int POWER_LOCK_DELAY_TIME = 500;
    /**
     * mTargetViews has three slots filled by the UI provider's onViewCreated: index 0 is the
     * parent added to the root view, index 1 the AOD clock view and index 2 the standby view;
     * either view slot may be left null.
     */
    private static final int TARGET_VIEW_COUNT = 3;
    private static final int TARGET_VIEW_PARENT_INDEX = 0;
    private static final int TARGET_VIEW_INDEX = 1;
    private static final int TARGET_STANDBY_VIEW_INDEX = 2;
    private static final int ONE_SECONDS_TIME_MILLS = 1000;
    /**
     * Window brightness values picked by slowDecreaseBrightness: light level 3 maps to the low
     * value, 1 to the high value, and every other level to the middle one.
     */
    private static final float AOD_LOW_LEVEL = 0.01764706f;
    private static final float AOD_MIDDLE_LEVEL = 0.056862745f;
    private static final float AOD_HIGH_LEVEL = 0.105882354f;
    private static final int DURATION_MASK_OVERLAY = 200;
    /**
     * Wake lock time taken in onFoldPreStateChange on out-fold devices, covering the 200 ms until
     * the mask overlay is removed again.
     */
    private static final int ACQUIRE_WAKE_LOCK_TIME_FOR_FOLD_STATE_CHANGE = 1000;
    /**
     * In the 20-second standby show mode, setupStandbyTimeTicker schedules the standby tick at the
     * current time plus 20 * 1000 ms.
     */
    private static int STANDBY_TIMEDELAY = 20 * ONE_SECONDS_TIME_MILLS;
    /**
     * Show-mode values compared with CommonUtils.getStandByShowMode in setupStandbyTimeTicker; any
     * other value is only logged.
     */
    private static int STANDBY_TYPE_ALWAYS = 0;
    private static int STANDBY_TYPE_20S = 1;
    private static String STANDBY_SETDOZE = "SET_DOZE";
    private static String STANDBY_INIT = "INIT";
    private static String STANDBY_INVAIDED = "INVAIDED";
    private static final int AOD_POS_COUNT = 2;
    /**
     * Threshold for sIsCoveredAwayTimeBelow_400Ms: an uncover 250 ms after the cover sets it to
     * true, and one after 600 ms sets it to false.
     */
    private static final int SENSOR_COVER_AWAY_TIME = 400;
    /**
     * Read once in the static initializer; when true, MSG_SCREEN_ON handling calls the frame
     * callback directly instead of waiting for the next Choreographer frame.
     */
    public static final boolean IS_FAST_SCREEN_ON;
    /**
     * Static, so every instance in the process shares it; handleProximityMsg writes it on uncover,
     * and the service can read or overwrite it through the two DozeUi accessors near the end of
     * the class.
     */
    private static boolean sIsCoveredAwayTimeBelow_400Ms = false;
    /**
     * Main-looper handler that receives the MonitorManager messages (every MonitorManager built
     * here gets it) and also carries every delayed runnable of this class, so
     * removeCallbacksAndMessages(null) in fastExit, on auth success and in onDestroy cancels all
     * pending work at once.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            HnLog.i(TAG, "get message: " + msg.what);
            switch (msg.what) {
                // Each case delegates to a handler method, or turns a face or eyes detection into
                // the same show path that a tap takes.
                case 3:
                    handleUpdateMsg(msg);
                    break;
                case 2:
                    handleExitMsg(msg);
                    break;
                case 5:
                    handleProximityMsg(msg);
                    break;
                case 6:
                    handlePickUpMsg(msg);
                    break;
                case 7:
                    handleLightChangeMsg(msg);
                    break;
                case 9:
                    HnLog.i(TAG, "FaceDetectMonitor detect");
                    onTapScreen(AodShowEvent.EVENT_FACE_DETECT);
                    break;
                case 12:
                    HnLog.i(TAG, "EyesDetectMonitor detect");
                    onTapScreen(AodShowEvent.EVENT_EYES_DETECT);
                    break;
                case 14:
                    HnLog.i(TAG, "EyesDetectMonitor detect gone");
                    onDetectEyesGone();
                    break;
                case MSG_SCREEN_ON:
                    HnLog.i(TAG, "FingerprintService prepare to enter or exit HBM, turn on the screen");
                    hideAodForAuth();
                    // The delay is 0 until a hardware circle event sets it to 50 ms;
                    // hideAodForAuth has already raised the mask overlay and hidden the content by
                    // the time the screen turns ON.
                    mMainHandler.postDelayed(() -> {
                        if (!IS_FAST_SCREEN_ON) {
                            Choreographer choreographer = Choreographer.getInstance();
                            if (choreographer == null) {
                                HnLog.i(TAG, "choreographer is null");
                                return;
                            }
                            choreographer.postFrameCallback(mChoreographerFrameCallback);
                        } else {
                            mChoreographerFrameCallback.doFrame(0);
                        }
                    }, mScreenTurnOnDelayTime);
                    break;
                case 10:
                    handleTimeTickerMsg();
                    break;
                case 8:
                    onProximityTimeout();
                    break;
                case 17:
                    // arg1 carries a requested display mode and arg2 a standby posture. A non-zero
                    // arg1 that differs from the current mode switches the mode and reports it;
                    // otherwise a posture change rebuilds the layout. Example: with current mode
                    // 2, arg1 1 switches to mode 1, while arg1 0 falls through to the posture
                    // check.
                    int displyMode = HwFoldScreenManagerEx.getDisplayMode();
                    String changeString = "mCurrentStandbyDisplayPosture: " + mCurrentStandbyDisplayPosture
                            + " msg.arg2 : " + msg.arg2 + " msg.arg1 : " + msg.arg1
                            + " displayMode : " + displyMode;
                    HnLog.i(TAG, changeString);
                    if (displyMode != msg.arg1 && msg.arg1 != 0) {
                        HwFoldScreenManagerEx.setDisplayMode(msg.arg1);
                        ArrayMap<String, String> eventParam = new ArrayMap<>();
                        eventParam.put("StandbySwitchDisplayMode", changeString);
                        BigDataReporter.report(mContext, 227, eventParam);
                    } else if (mCurrentStandbyDisplayPosture != msg.arg2) {
                        // Rebuilding the layout needs the display in DOZE unless it is already
                        // fully ON.
                        if (mDozeService.getScreenState() != Display.STATE_ON) {
                            mDozeService.updateDozeScreenState(Display.STATE_DOZE);
                        }
                        updateLayout(false);
                        if (mUiProvider != null) {
                            mUiProvider.updateNotificationViewVisible();
                        }
                    }
                    // Recorded on both branches, so a mode switch also updates the stored posture,
                    // and the next message compares against it.
                    mCurrentStandbyDisplayPosture = msg.arg2;
                    break;
                case 11:
                    // arg1 is a screen-down flag, forwarded only on devices that support the sub
                    // motion monitor.
                    if (ApSolutionUtil.isSupportAodSubMonitor()) {
                        int screenDown = msg.arg1;
                        handleSubMotionMsg(screenDown);
                    }
                    break;
                case 1001:
                    BigDataReporter.reportAONData(mContext, 10003);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }

    };

    static {
        // IS_FAST_SCREEN_ON comes from a system property and defaults to false when the property
        // is absent.
        SUBSCRIBE_MESSAGES = new Integer[] { 101, 102 };
        IS_FAST_SCREEN_ON = SystemPropertiesEx.getBoolean("msc.aod.fast_srceen_on", false);
    }

    /**
     * Single LayoutParams object that createLayoutParams fills and updateLayoutParams edits; every
     * window add and orientation update passes this same instance.
     */
    private WindowManager.LayoutParams mLayoutParams;
    private WindowManager mWindowManager;
    private BaseViewController mBasicViewController;
    private ApAodSensorMonitor mApAodSensorMonitor;
    private DozeService mDozeService;
    /**
     * Root view of the AOD window; it is null until createRootView runs and becomes null again
     * after setupWindow(false), which is why many methods check it before touching views.
     */
    private ViewContainer mDisplayOnscreenView;
    private IDozeUiProvider mUiProvider;
    private Context mContext;
    private IFingerController mFingerController;
    /**
     * Full-screen mask layer inside the root view; its window token identifies the AOD window, and
     * onScreenDoze hides it before the first doze brightness is applied.
     */
    private View mFullMaskView;
    private View mCurrentTargetView;
    private ViewGroup mCurrentStandbyTargetView;
    private ViewGroup[] mTargetViews = new ViewGroup[TARGET_VIEW_COUNT];
    private DisplayEngineInterface mDisplayEngineInterface;
    private AodStateManager mAodStateManager;
    private PowerManager.WakeLock mWakeLock;
    private MonitorManager mMonitor;
    private PorscheLogoController mPorscheLogoController;
    private HwImageView mImageViewCover;
    private boolean mIsTabOn;
    private boolean mIsStandbyTabOn;
    private boolean mIsGlobalSwitchOn;
    private boolean mIsStandbySwitchOn;
    private boolean mIsStandbyEnable;
    private boolean mIsAodEnabled;
    private boolean mIsTimeEnable;
    private boolean mIsMoving;
    /**
     * Volatile so readers on any thread see the latest HBM entry or exit; set when the fingerprint
     * enters HBM and cleared when it exits.
     */
    private volatile boolean mIsFingerDown;
    private volatile boolean mIsHardWareFingerDown;
    /**
     * Proximity covered state; it is written only inside mLock in handleProximityMsg and read
     * under the same lock in onScreenTimeoutOff and in the doze layout listener.
     */
    private volatile boolean mIsSensorCovered;
    private TelephonyManager mTelephonyManager;
    private boolean mIsOwner;
    /**
     * Set after fastExit has already run onDestroy once; a later onDestroy then handles only the
     * mask overlay, flags and monitors and returns before the rest of the teardown.
     */
    private boolean mHasFastExit;
    private AODPreferenceManager mAODPreferenceManager;
    /**
     * Set in onCreate when the standby timeout is scheduled at start; the first onScreenDoze
     * clears it and sets up the standby time ticker once.
     */
    private boolean mIsInitStandBy;
    /**
     * Last posture value from message 17, used to tell whether a new message changes the posture.
     */
    private int mCurrentStandbyDisplayPosture;

    /**
     * On no-color products onDestroy stores the current index plus one, and initAodBaseView passes
     * the stored index to setDozeScreenRamBit, so each AOD session uses the next index.
     */
    private int mIndexSetTwoBitRange;
    private int mScreenTurnOnDelayTime;

    /**
     * Posted 100 ms after the fingerprint leaves HBM, to bring back the clock and fingerprint view
     * and restart the timeouts.
     */
    private Runnable mRecoverRunnable = () -> {
        recoverAodDisplay();
    };
    /**
     * Timeout step used when AOD stays on without tap-show: the screen goes to DOZE and the doze
     * state is suspended, leaving the drawn content in place.
     */
    private Runnable mSuspendRunnable = () -> {
        mDozeService.updateDozeScreenState(Display.STATE_DOZE);
        mDozeService.suspendDozeState();
    };
    /**
     * Tap-show timeout for the clock: keeps the tap area armed, hides the clock (showAod true with
     * shouldShowClock false) and suspends doze.
     */
    private Runnable mAodTimeoutRunnable = () -> {
        enableTapIfNeed();
        refreshAodInfo(true, false, false, false, "TIME_OUT");
        mDozeService.suspendDozeState();
    };
    /**
     * Fingerprint timeout that touches only the fingerprint view; on products where isJscProduct
     * is true the last motion state decides, so a device that is still moving keeps the
     * fingerprint shown.
     */
    private Runnable mHideFpRunnable = () -> {
        enableTapIfNeed();
        mDozeService.updateDozeScreenState(Display.STATE_DOZE);
        if (ApSolutionUtil.isJscProduct()) {
            refreshAodInfo(false, false, true, mIsMoving, "TIME_OUT");
        } else {
            refreshAodInfo(false, false, true, false, "TIME_OUT");
        }
        mDozeService.suspendDozeState();
    };
    /**
     * Hide-all step: the time ticker is cancelled only when the standby view is not on screen,
     * both the clock and the fingerprint are hidden, and the screen goes OFF. Before the first
     * show has completed, it goes OFF only from DOZE, after cancelling the pending
     * first-brightness step; in any other state it returns with the screen left as it is.
     */
    private Runnable mHideAllRunnable = () -> {
        if (mIsOwner) {
            TimeTicker timeTicker = mDozeService.getTimeTicker();
            if (timeTicker != null) {
                // only cancle when the mCurrentStandbyTargetView is null or it is hidden.
                if (mCurrentStandbyTargetView == null ||
                    (mCurrentStandbyTargetView != null && !mCurrentStandbyTargetView.isShown())) {
                    timeTicker.cancelTimeTicker(false);
                }
            }
        }
        refreshAodInfo(true, false, true, false, "TIME_OUT");
        if (!mDozeService.isAodFirstShowCompleted()) {
            if (mDozeService.getScreenState() != Display.STATE_DOZE) {
                return;
            }
            mDozeService.cancelSetFirstBrightnessWithDelay();
        }
        mDozeService.updateDozeScreenState(Display.STATE_OFF);
    };

    /**
     * Standby counterpart of mHideAllRunnable: it keeps the ticker while the AOD clock is showing,
     * hides only the standby clock and calendar, and then follows the same first-show rule before
     * turning the screen OFF.
     */
    private Runnable mHideAllStandbyRunnable = () -> {
        if (mIsOwner) {
            TimeTicker timeTicker = mDozeService.getTimeTicker();
            if (timeTicker != null) {
                if (mCurrentTargetView == null ||
                    (mCurrentTargetView != null && !mCurrentTargetView.isShown())) {
                    timeTicker.cancelTimeTicker(false);
                }
            }
        }
        showClockAndCalenderView(false);
        if (!mDozeService.isAodFirstShowCompleted()) {
            if (mDozeService.getScreenState() != Display.STATE_DOZE) {
                return;
            }
            mDozeService.cancelSetFirstBrightnessWithDelay();
        }
        mDozeService.updateDozeScreenState(Display.STATE_OFF);
    };

    /**
     * Rebuilds the layout for the current sub or main choice and refreshes notification
     * visibility; onFoldPreStateChange posts it and updateWindow runs it directly.
     */
    private Runnable mUpdateLayoutRunnable = () -> {
        updateLayout(UiUtils.getIsSub());
        if (mUiProvider != null) {
            mUiProvider.updateNotificationViewVisible();
        }
    };

    /**
     * Sets STATE_ON from a frame callback; with IS_FAST_SCREEN_ON, doFrame is called directly with
     * 0, which it ignores.
     */
    private Choreographer.FrameCallback mChoreographerFrameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (mDozeService != null) {
                mDozeService.updateDozeScreenState(Display.STATE_ON);
            } else {
                HnLog.w(TAG, "Doze Service is null, can't set screen ON!");
            }
        }
    };

    /**
     * Copied from the finger controller in initFingerController; the scheduling and tap decisions
     * in onCreate and onCreateAod read it after that call.
     */
    private boolean mIsFpEnabled = false;

    /**
     * Set by message 8 after a long cover and cleared in onScreenDoze.
     */
    private boolean mIsEnterProximityTimeout = false;
    /**
     * Set by onFoldPreStateChange when the standby switch is on. If the root view is attached at
     * that point, it is removed at once and the flag cleared; otherwise updateLayout removes the
     * attached view on its next pass and clears the flag.
     */
    private boolean mIsDisplayModeChanged = false;

    /**
     * Cover time and visibility snapshot taken when the sensor becomes covered; the uncover branch
     * uses them for the 400 ms check, the cover-time report and the tap-show rule.
     */
    private long mLastCoverTime = 0;
    private int mLastVisibility = View.VISIBLE;
    /**
     * Serialises the covered-state update in handleProximityMsg with onScreenTimeoutOff and the
     * doze layout listener, which read the flag under the same lock.
     */
    private final Object mLock = new Object();

    /**
     * Only stores collaborators and builds empty layout params; the window manager, root view and
     * wake lock come later, from onCreate or from onCreateWallpaper and onCreateAod.
     */
    public AodApHost(Context context, DozeService service, boolean isOwner) {
        mContext = context;
        mDozeService = service;
        mAodStateManager = AodStateManager.getInstance(mContext);
        mIsOwner = isOwner;
        mDisplayEngineInterface = new DisplayEngineInterface();
        mLayoutParams = new WindowManager.LayoutParams();
        mAODPreferenceManager = AODPreferenceManager.getsInstance(mContext);
    }

    /**
     * Start-up for a normal wallpaper. The root view must exist before initFingerController, which
     * attaches to it, and the wake lock must exist before either timeout scheduler, since both
     * acquire it; owner-only steps build the clock views, subscribe to router messages and bind
     * the notification client.
     */
    @Override
    public void onCreate(Handler workHandler) {
        HnLog.i(TAG, "onCreate");
        mWindowManager = getWindowManagerService();
        createRootView();
        mTelephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);

        // Only the owner loads location, theme, switch states and the UI provider; a non-owner
        // starts with its switch fields false and mUiProvider null, so initAodView and the clock
        // paths skip.
        if (mIsOwner) {
            // init location
            workHandler.post(() -> {
                LocationManager.getInstance(mContext).refresh();
                LocationManager.getInstance(mContext).listen();
            });

            // init theme
            AodThemeManager.getInstance(mContext).initPreferenceManager();
            mIsAodEnabled = mAodStateManager.isAodSwitchOpen();
            mIsStandbySwitchOn = mAodStateManager.isHoverStandbySwitchOpen();
            mIsGlobalSwitchOn = mAodStateManager.isAodGlobalSwitchOpen();
            mIsTabOn = mAodStateManager.isTapshowSwitchOpen();
            mIsStandbyTabOn = mAodStateManager.isHoverStandbyTapSwitchOpen();
            boolean timeEnable = mAodStateManager.isTimeEnable();
            mIsStandbyEnable = mAodStateManager.isStandbyEnable();
            HnLog.i(TAG, "isAodSwitchOpen is " + mIsAodEnabled + ", isFpEnabled is "
                    + mIsFpEnabled + ", aod ready to show:" + timeEnable
                    + "isStandbyEnable :" + mIsStandbyEnable);

            // init ui provider
            mUiProvider = new UiProviderImpl(mContext);
            initAodView();

            // subscribe message
            MessageRouter.getInstance().subscribe(TAG, this, SUBSCRIBE_MESSAGES);

            // bind notification service
            AODNotificationClient.getInstance(mContext).bindService();

            // Freshly built views are hidden here when the time or standby switch says nothing
            // should show yet; the type argument matters only when showing.
            if (!timeEnable) {
                showClockView(false, 3);
            }
            if (!mIsStandbyEnable) {
                showClockAndCalenderView(false);
            }
            ApBigDataUtil.setAodShowingFlag(timeEnable, "SCREEN_OFF");
        }
        // Runs for owner and non-owner alike; the false argument is the isSrcOff flag, which
        // onCreateAod passes as true.
        initFingerController(mAodStateManager, false);
        ApBigDataUtil.setFpShowingFlag(mIsFpEnabled, "SCREEN_OFF");

        if (mIsOwner) {
            initAodBaseView();
            initPorscheLogoController();
        }

        // Monitors are built on the work handler; MonitorManager receives mIsTabOn at
        // construction, which holds the value loaded above.
        workHandler.post(()-> { initMonitor(); });

        if (ScreenParaUtils.isFoldableScreen()) {
            AodStateManager.getInstance(mContext).addFoldStateListener(this);
        }

        //init wake lock
        PowerManager powerManger = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // Partial wake lock, taken with timeouts by the schedulers, the message handlers and the
        // time-tick paths.
        mWakeLock = powerManger.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        //set time delay
        if (CommonUtils.isStandbyPostureSupport(mContext) && mIsStandbyEnable) {
            // Standby posture support with standby enabled takes precedence over AOD;
            // mIsInitStandBy asks the first onScreenDoze to set up the standby ticker.
            mIsInitStandBy = true;
            scheduleStandbyTimeoutTask(false, false, false);
        } else if (mIsGlobalSwitchOn || mIsFpEnabled) {
            // Without standby, timeouts are scheduled only when the AOD global switch or the
            // fingerprint is on.
            scheduleTimeoutTask(false, false, false);
        }
        // Only the standby switch is on, but the device lacks posture support, so there is nothing
        // to show and setNoAodAndNotSupportStyOff turns the screen OFF.
        if (!CommonUtils.isStandbyPostureSupport(mContext) && !mIsGlobalSwitchOn && !mIsFpEnabled
            && mIsStandbySwitchOn) {
            setNoAodAndNotSupportStyOff();
        }

        // register sensor monitor
        initSensors();
        // init tp controller
        initOnTouchListener(workHandler);

        InteractionDisplayMonitor.getInstance(mContext).init();

        FingerprintStateNotifier.setStateChangeListener(this::onFingerStateChange);

        // The mask overlay spans the full real screen size; hideAodForAuth and
        // onFoldPreStateChange show it, and recoverAodDisplay and removeBlackLayerWhileFolded hide
        // it.
        Point point = UiUtils.getScreenRealSize(mContext);
        mMaskOverlay = new MaskOverlay(new Point(0, 0), new Point(point.x, point.y));
    }

    /**
     * aodImmediate zeroes both timeouts and immediate selects the hide-all standby path. Example:
     * (true, true, false) runs mHideAllStandbyRunnable synchronously; (false, false, false) with a
     * 5 s nudge and an 8 s fingerprint time holds the wake lock for 9500 ms and, with standby
     * tap-show on, hides the fingerprint after 8000 ms.
     */
    private void scheduleStandbyTimeoutTask(boolean aodImmediate, boolean immediate, boolean onlyFinger) {
        int timeout = 0;
        int fpTimeout = 0;

        if (aodImmediate) {
            timeout = 0;
        } else {
            // SwingConfig display times are multiplied by 1000 here and then used as millisecond
            // delays.
            timeout = SwingConfig.getNudgeDisplayTime() * 1000;
        }

        if (aodImmediate) {
            fpTimeout = 0;
        } else {
            fpTimeout = SwingConfig.getFpDisplayTime() * 1000;
        }

        HnLog.i(TAG, "scheduleStandbyTimeoutTask isOnlyFinger:" + onlyFinger + ", timeout=" + timeout + ", fpTimeout=" + fpTimeout + " isHideAll: " + immediate);

        if (immediate) {
            // A pending fingerprint hide is dropped before the hide-all standby step is run or
            // queued.
            mMainHandler.removeCallbacks(mHideFpRunnable);
            if (timeout == 0) {
                mHideAllStandbyRunnable.run();
            } else {
                mMainHandler.postDelayed(mHideAllStandbyRunnable, timeout + POWER_LOCK_DELAY_TIME);
                mWakeLock.acquire(timeout);
            }
            return;
        }

        // Held for the longer of the two timeouts plus 1500 ms, so both delayed steps fall inside
        // the lock.
        mWakeLock.acquire(((timeout > fpTimeout) ? timeout : fpTimeout) + POWER_LOCK_DELAY_TIME * 3);

        // With standby tap-show on, or with the fingerprint on while the standby switch is off,
        // only the fingerprint is timed out here; timeout is 0 only when aodImmediate also zeroed
        // fpTimeout, so running now matches a zero fingerprint delay.
        if(mIsStandbyTabOn || (!mIsStandbySwitchOn && mIsFpEnabled)) {
            HnLog.i(TAG, "scheduleStandbyTimeoutTask Screen off scheduled");
            // With onlyFinger the screen state is left as it is.
            if (!onlyFinger) {
                mDozeService.updateDozeScreenState(Display.STATE_DOZE);
            }
            mMainHandler.removeCallbacks(mHideFpRunnable);
            if (timeout == 0) {
                mHideFpRunnable.run();
            } else {
                mMainHandler.postDelayed(mHideFpRunnable, fpTimeout);
            }
        } else {
            // Standby stays on screen: the doze state is suspended after the timeout, and when
            // enabled the fingerprint is hidden on its own timer.
            if(CommonUtils.isStandbyPostureSupport(mContext) && mIsStandbyEnable) {
                HnLog.i(TAG, "scheduleStandbyTimeoutTask suspend show scheduled");
                mMainHandler.postDelayed(mSuspendRunnable, timeout);
                if (mIsFpEnabled) {
                    HnLog.i(TAG, "scheduleStandbyTimeoutTask Hide fingerprint scheduled");
                    mMainHandler.removeCallbacks(mHideFpRunnable);
                    if (timeout == 0) {
                        mHideFpRunnable.run();
                    } else {
                        mMainHandler.postDelayed(mHideFpRunnable, fpTimeout);
                    }
                }
            } else {
                HnLog.i(TAG, "scheduleTimeoutTask do nothing.");
            }
        }
    }

    /**
     * First phase of a super wallpaper start: creates the root view, owner state and UI provider,
     * but attaches no clock views and starts only the light monitor; onCreateAod completes the
     * setup.
     */
    @Override
    public void onCreateWallpaper(Handler workHandler) {
        HnLog.i(TAG, "onCreateWallpaper");
        mWindowManager = getWindowManagerService();
        createRootView();

        if (mIsOwner) {
            // init location
            workHandler.post(() -> {
                LocationManager.getInstance(mContext).refresh();
                LocationManager.getInstance(mContext).listen();
            });

            // init theme
            AodThemeManager.getInstance(mContext).initPreferenceManager();
            mIsAodEnabled = mAodStateManager.isAodSwitchOpen();
            mIsGlobalSwitchOn = mAodStateManager.isAodGlobalSwitchOpen();
            mIsStandbySwitchOn = mAodStateManager.isHoverStandbySwitchOpen();
            mIsTabOn = mAodStateManager.isTapshowSwitchOpen();
            // The time-enable state is read on the work handler only for logging.
            workHandler.post(() -> {
                boolean timeEnable = mAodStateManager.isTimeEnable();
                HnLog.i(TAG, "isAodSwitchOpen is " + mIsAodEnabled
                        + ", isFpEnabled is " + mIsFpEnabled
                        + ", aod ready to show:" + timeEnable);
            });

            // init ui provider
            mUiProvider = new UiProviderImpl(mContext);
        }
        // register sensor monitor
        workHandler.post(() -> {
            initAodLightMonitor();
        });
    }

    /**
     * Second phase after onCreateWallpaper: it makes the root background transparent, builds the
     * views and mirrors onCreate's scheduling, with the finger controller created with isSrcOff
     * true. It neither sets mIsInitStandBy nor registers the fold listener.
     */
    @Override
    public void onCreateAod(Handler workHandler) {
        HnLog.i(TAG, "onCreateAod");
        if (mDisplayOnscreenView != null) {
            mDisplayOnscreenView.setBackgroundColor(Color.TRANSPARENT);
        }

        if (mIsOwner) {
            // subscribe message
            MessageRouter.getInstance().subscribe(TAG, this, SUBSCRIBE_MESSAGES);
            // bind notification service
            AODNotificationClient.getInstance(mContext).bindService();

            initAodView();
            // mUiProvider is created only in onCreateWallpaper or onCreate, so for the owner this
            // call relies on onCreateWallpaper having run first.
            mUiProvider.onEnterAod();
            mIsTimeEnable = mAodStateManager.isTimeEnable();
            if (!mIsTimeEnable) {
                showClockView(false, 3);
            }
            mIsStandbyEnable = mAodStateManager.isStandbyEnable();
            if (!mIsStandbyEnable) {
                showClockAndCalenderView(false);
            }
            ApBigDataUtil.setAodShowingFlag(mIsTimeEnable, "SCREEN_OFF");
        }
        initFingerController(mAodStateManager, true);
        ApBigDataUtil.setFpShowingFlag(mIsFpEnabled, "SCREEN_OFF");

        if (mIsOwner) {
            initAodBaseView();
            initPorscheLogoController();
        }

        workHandler.post(()-> { initMonitor(); });

        //init wake lock
        PowerManager powerManger = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManger.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        //set time delay
        if (CommonUtils.isStandbyPostureSupport(mContext) && mIsStandbyEnable) {
            scheduleStandbyTimeoutTask(false, false, false);
        } else if (mIsGlobalSwitchOn || mIsFpEnabled) {
            scheduleTimeoutTask(false, false, false);
        }
        // Same standby-only case as in onCreate, with the conditions listed in a different order.
        if (!CommonUtils.isStandbyPostureSupport(mContext) && !mIsFpEnabled && !mIsGlobalSwitchOn
            && mIsStandbySwitchOn) {
            setNoAodAndNotSupportStyOff();
        }

        // register sensor monitor
        initSensors();
        // init tp controller
        initOnTouchListener(workHandler);

        InteractionDisplayMonitor.getInstance(mContext).init();

        FingerprintStateNotifier.setStateChangeListener(this::onFingerStateChange);

        Point point = UiUtils.getScreenRealSize(mContext);
        mMaskOverlay = new MaskOverlay(new Point(0, 0), new Point(point.x, point.y));
    }

    @Override
    public void onStart() {
        enableTapIfNeed();
    }

    /**
     * Arms a tap area over the whole logical screen, from (0, 0) to the screen size, when tap-show
     * or the fingerprint is on; the timeout and proximity-uncover paths call it again after hiding
     * content.
     */
    private void enableTapIfNeed() {
        if (mIsTabOn || mIsFpEnabled) {
            Point point = UiUtils.getScreenSize(mContext);
            TpControlHelper.enableTapArea(0, 0, point.x, point.y);
        }
    }

    /**
     * The controller attaches its view to the root view, so the root view must already exist;
     * mIsFpEnabled is valid only after this call.
     */
    private void initFingerController(AodStateManager stateManager, boolean isSrcOff) {
        mFingerController = new FingerPrintController(mContext, stateManager, isSrcOff);
        mFingerController.setShowFingerView(true);
        mFingerController.onCreate(mDisplayOnscreenView);
        mIsFpEnabled = mFingerController.isFpEnabled();
    }

    /**
     * Builds the logo controller only when the chosen theme shows the logo and registers it for
     * fingerprint view status; onClockViewVisableChanged and handleAodTimeTick apply the same
     * theme check before using it.
     */
    private void initPorscheLogoController() {
        if (UiUtils.isShowPorscheLogo(ThemeParserUtils.getChosenThemeInfo(mContext))) {
            mPorscheLogoController = new PorscheLogoController(mContext, mFingerController);
            mPorscheLogoController.onCreate(mDisplayOnscreenView);
            mPorscheLogoController.onGetProtectorPara(mUiProvider.getPorscheProtectorPara());
            if (null != mFingerController) {
                mFingerController.addViewStatusListener(mPorscheLogoController);
            }
        }
    }

    @Override
    public void onBackLightStateChange(boolean isOn) {
        if (mFingerController != null) {
            mFingerController.onBackLightStateChange(isOn);
        }
    }

    /**
     * Monitor setups share one lazily created MonitorManager; whichever runs first fixes the
     * tap-show flag it is built with.
     */
    private void initMonitor() {
        HnLog.i(TAG, "is not Superwall register other monitor");
        if (mMonitor == null) {
            mMonitor = new MonitorManager(mContext, mMainHandler, mIsTabOn);
        }
        mMonitor.onSetup();
        mMonitor.startMonitor();
    }

    /**
     * Adds only the doze proximity monitor; the end of the super wallpaper transition calls it.
     */
    private void initProximityMonitor() {
        HnLog.i(TAG, "Superwall can register proximity now");
        if (mMonitor == null) {
            mMonitor = new MonitorManager(mContext, mMainHandler, mIsTabOn);
        }
        mMonitor.addDozeProximityMonitor();
    }

    /**
     * Sets up only the light monitor; onCreateWallpaper runs it on the work handler.
     */
    private void initAodLightMonitor() {
        if (mMonitor == null) {
            mMonitor = new MonitorManager(mContext, mMainHandler, mIsTabOn);
        }
        mMonitor.onSetupAodLightMonitor();
    }

    /**
     * Reloads the tap-show switch from the state manager before building the manager, if no
     * manager exists yet.
     */
    @Override
    public void initFoldStateMonitor() {
        if (mMonitor == null) {
            if (mAodStateManager != null) {
                mIsTabOn = mAodStateManager.isTapshowSwitchOpen();
            }
            mMonitor = new MonitorManager(mContext, mMainHandler, mIsTabOn);
        }
        mMonitor.onSetupFoldStateMonitor();
    }

    /**
     * immediate zeroes both timeouts; hideAll cancels pending clock and fingerprint timeouts and
     * runs or queues mHideAllRunnable. Example: a proximity cover calls (true, true, false), so
     * the timeout is 0 and mHideAllRunnable runs synchronously; (false, true, false) would post it
     * at timeout + 500 ms.
     */
    private void scheduleTimeoutTask(boolean immediate, boolean hideAll, boolean onlyFinger) {
        int timeout = 0;
        int fpTimeout = 0;

        if (immediate) {
            timeout = 0;
        } else {
            timeout = SwingConfig.getNudgeDisplayTime() * 1000;
        }

        if (immediate) {
            fpTimeout = 0;
        } else {
            fpTimeout = SwingConfig.getFpDisplayTime() * 1000;
        }

        HnLog.i(TAG, "scheduleTimeoutTask isOnlyFinger:" + onlyFinger + ", timeout=" + timeout + ", fpTimeout=" + fpTimeout);

        if (hideAll) {
            mMainHandler.removeCallbacks(mAodTimeoutRunnable);
            mMainHandler.removeCallbacks(mHideFpRunnable);
            if (timeout == 0) {
                mHideAllRunnable.run();
            } else {
                mMainHandler.postDelayed(mHideAllRunnable, timeout + POWER_LOCK_DELAY_TIME);
                mWakeLock.acquire(timeout);
            }
            return;
        }

        mWakeLock.acquire(((timeout > fpTimeout) ? timeout : fpTimeout) + POWER_LOCK_DELAY_TIME * 3);

        boolean isNotStartScheduleTime = mAodStateManager.isNotStartAODScheduleTime();
       // Content is timed out when tap-show is on, when only the fingerprint is on, or outside the
       // AOD schedule. onlyFinger leaves the clock timeout untouched, which the pick-up and motion
       // paths use to show just the fingerprint.
       if(mIsTabOn || (!mIsGlobalSwitchOn && mIsFpEnabled) || isNotStartScheduleTime) {
            HnLog.i(TAG, "scheduleTimeoutTask Screen off scheduled");
            if (timeout == 0) {
                if (!onlyFinger) {
                    mMainHandler.removeCallbacks(mAodTimeoutRunnable);
                    mAodTimeoutRunnable.run();
                }
                mMainHandler.removeCallbacks(mHideFpRunnable);
                mHideFpRunnable.run();
            } else {
                if (!onlyFinger) {
                    mMainHandler.removeCallbacks(mAodTimeoutRunnable);
                    mMainHandler.postDelayed(mAodTimeoutRunnable, timeout);
                }
                mMainHandler.removeCallbacks(mHideFpRunnable);
                mMainHandler.postDelayed(mHideFpRunnable, fpTimeout);
            }
        } else {
           // Otherwise, with AOD on, the content stays and doze is suspended after the timeout,
           // while the fingerprint still gets its own timeout.
           if(mIsAodEnabled) {
                HnLog.i(TAG, "scheduleTimeoutTask suspend show scheduled");
                mMainHandler.postDelayed(mSuspendRunnable, timeout);
                if (mIsFpEnabled) {
                    HnLog.i(TAG, "scheduleTimeoutTask Hide fingerprint scheduled");
                    mMainHandler.removeCallbacks(mHideFpRunnable);
                    if (timeout == 0) {
                        mHideFpRunnable.run();
                    } else {
                        mMainHandler.postDelayed(mHideFpRunnable, fpTimeout);
                    }
                }
            } else {
                HnLog.i(TAG, "scheduleTimeoutTask do nothing.");
            }
        }
    }

    /**
     * Maps fingerprint HBM states to screen and UI changes: entry hides the content and turns the
     * screen on, exit queues recovery, and auth success leaves AOD.
     */
    private void onFingerStateChange(int state) {
        switch (state) {
            case EXIT_HBM:
                HnLog.i(TAG, "FingerprintService prepare to exit HBM, recover...");
                // On exit the screen is also forced ON if it is not yet, and recovery runs 100 ms
                // later, replacing any earlier queued recovery.
                if (mDozeService.getScreenState() != Display.STATE_ON) {
                    mMainHandler.removeMessages(MSG_SCREEN_ON);
                    mMainHandler.sendEmptyMessage(MSG_SCREEN_ON);
                }
                mIsHardWareFingerDown = false;
                mIsFingerDown = false;
                mDozeService.forbiddenSetOnBrightness();
                mMainHandler.removeCallbacks(mRecoverRunnable);
                mMainHandler.postDelayed(mRecoverRunnable, 100);
                break;
            case AUTH_SUCCESS:
                //exit aod
                HnLog.i(TAG, "FingerprintService auth success, exit...");
                // All pending hides, suspends and recoveries are dropped before leaving; 5 is the
                // reason value that handleExitMsg maps to fastExit.
                mMainHandler.removeCallbacksAndMessages(null);
                ApSolutionUtil.quitAod(mMainHandler, 5);
                break;
            case HARDWARE_CIRCLE_HBM:
                // When the launcher is on top, the color fade is switched off through ReflectUtil
                // before the screen turns on.
                if (mDozeService.isLauncherTop()) {
                    ReflectUtil.setHihonorColorFadeEnable(false);
                }
                mIsHardWareFingerDown = true;
                // Hardware events set the 50 ms delay and mark the hardware finger as down, then
                // continue into the common entry steps.
                mScreenTurnOnDelayTime = HARDWARE_FINGER_DELAY_TIME;
                // fall through
            case ENTER_HBM:
                mDozeService.forbiddenSetOnBrightness();
                // forbiddenRefreshUi includes mIsFingerDown, so a second entry while the finger is
                // already down returns here after the brightness block, without sending
                // MSG_SCREEN_ON again.
                if (forbiddenRefreshUi()) {
                    HnLog.w(TAG, "TP Finger abnormal down or Proximity Sensor Covered, skip...");
                    return;
                }
                mIsFingerDown = true;
                mMainHandler.removeMessages(MSG_SCREEN_ON);
                mMainHandler.sendEmptyMessage(MSG_SCREEN_ON);
                break;
            default:
                HnLog.e(TAG, "Fingerprint state change:\t");
                break;
        }
    }

    /**
     * Immediate teardown: clear the queue and the fingerprint listener, restore the main display
     * mode, remove the window (which nulls the root view), run onDestroy, then set the flag so a
     * later onDestroy returns early.
     */
    private void fastExit() {
        mMainHandler.removeCallbacksAndMessages(null);
        FingerprintStateNotifier.setStateChangeListener(null);
        UiUtils.setMainDisplayModeBeforeExit();
        setupWindow(false);
        onDestroy();
        mHasFastExit = true;
    }

    /**
     * Runs router messages on the main handler. 101 refreshes only when the provider reports a new
     * notification; both ids refresh only with tap-show off and the time switch on, holding a 1500
     * ms wake lock. The return value is always false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        HnLog.i(TAG, "handleMessage get message: " + msg.what);
        switch (msg.what) {
            case 101:
                mMainHandler.post(() -> {
                    if(mUiProvider.onNewNotification() && !mIsTabOn && mAodStateManager.isTimeEnable()) {
                        if (mWakeLock != null) {
                            mWakeLock.acquire(1500);
                        }
                        mDozeService.refreshViewInDozeSuspendMode();
                    }
                });
                break;
            case 102:
                mMainHandler.post(() -> {
                    if (!mIsTabOn && mAodStateManager.isTimeEnable()) {
                        mWakeLock.acquire(1500);
                        mDozeService.refreshViewInDozeSuspendMode();
                    }
                });
                break;
            default:
                HnLog.w(TAG, "handleMessage get unknown message: " + msg.what);
                break;
        }

        return false;
    }

    /**
     * Inflated without a parent, so the root view gets its layout params only when it is added to
     * the window manager.
     */
    private void createRootView() {
        mDisplayOnscreenView = (ViewContainer) LayoutInflater.from(mContext).inflate(R.layout.ap_aod_info_view,
                /* root */ null);
        mFullMaskView = mDisplayOnscreenView.findViewById(R.id.mask_layer_full);
    }

    /**
     * Returns null while the mask view is missing or not yet attached to a window.
     */
    @Override
    public IBinder getWindowToken() {
        if (mFullMaskView != null) {
            return mFullMaskView.getWindowToken();
        }

        HnLog.w(TAG, "mFullMaskView is null");
        return null;
    }

    /**
     * Only an ACTION_DOWN of the tap key acts: it resets the light monitor on the work handler
     * and, if any show trigger is enabled, returns onTapScreen's result, where true consumes the
     * key; every other key returns false.
     */
    private void initOnTouchListener(Handler workHandler) {
        HnLog.i(TAG, "initOnTouchListener mIsFpEnabled: " + mIsFpEnabled + ", mIsTabOn: " + mIsTabOn);
        mDisplayOnscreenView.setKeyEventHandler(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (view == null || event == null){
                    HnLog.w(TAG, "onKey, view or KeyEvent is null");
                    return false;
                }

                if (keyCode == KEY_CODE_FINGER_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    HnLog.i(TAG, "TP FingerPrint down");
                } else if (keyCode == KEY_CODE_FINGER_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    HnLog.w(TAG, "TP FingerPrint up");
                } else if (keyCode == KEY_CODE_TAP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    workHandler.post(() -> {
                        if (mMonitor != null) {
                            mMonitor.reSetAodLightMonitor();
                        }
                    });
                    if (shouldRegisterTipListener()) {
                        return tapShowAod();
                    }
                } else {
                    HnLog.d(TAG, "onKey, keyCode: " + keyCode + ", event: " + event);
                }
                return false;
            }
        });
    }

    /**
     * A tap is handled if any source could show content: an animated theme (checked only for the
     * owner), the fingerprint, tap-show, standby tap-show or the time switch.
     */
    private boolean shouldRegisterTipListener() {
        //animation theme support tap show
        boolean isAnimation = false;
        if (mIsOwner) {
            isAnimation = ThemeParserUtils.getChosenThemeInfo(mContext).getAnimationable();
        }
        //time to show aod support tap show
        boolean isTimeEnable = AodStateManager.getInstance(mContext).isTimeEnable();
        return isAnimation || mIsFpEnabled || mIsTabOn || mIsStandbyTabOn || isTimeEnable;
    }

    private boolean tapShowAod() {
        HnLog.i(TAG, "tapShowAod: " + AodShowEvent.EVENT_TAPSHOW);
        return onTapScreen(AodShowEvent.EVENT_TAPSHOW);
    }

    /**
     * Rebuilds the clock views and re-adds the window after a fold or display change. It does
     * nothing while folded (display mode 1) with the screen ON; otherwise it detaches the old
     * parent view, removes the window when moving to the sub display or when a display-mode change
     * is pending, recreates the views and takes one of three add paths.
     */
    private void updateLayout(boolean isSub) {
        HnLog.i(TAG, "updateLayout isSub: " + isSub);
        if (mDisplayOnscreenView == null) {
            HnLog.i(TAG, "mDisplayOnscreenView is null.");
            return;
        }
        boolean isFold = (ScreenParaUtils.isFoldableScreen() && (HwFoldScreenManagerEx.getDisplayMode() == 1));
        int screenState = UiUtils.getCurrentScreenState(GlobalContext.getContext());
        if (isFold && screenState == Display.STATE_ON) {
            HnLog.w(TAG, "updateLayout no need to update AOD");
            return;
        }

        if (mDisplayOnscreenView != null && mTargetViews[TARGET_VIEW_PARENT_INDEX] != null) {
            HnLog.i(TAG, "update layout remove view.");
            mDisplayOnscreenView.removeView(mTargetViews[TARGET_VIEW_PARENT_INDEX]);
        }

        if (mWindowManager != null && mDisplayOnscreenView != null) {
            // WindowInspector's view list tells whether the root view is attached; adding an
            // already attached view to the window manager throws.
            boolean isAdd = WindowInspector.getGlobalWindowViews().contains(mDisplayOnscreenView);
            if (isAdd && (isSub || mIsDisplayModeChanged)) {
                mWindowManager.removeViewImmediate(mDisplayOnscreenView);
                mIsDisplayModeChanged = false;
            }
        }

        // initAodView refills mTargetViews and inserts the new parent at index 0 of the root view.
        initAodView();
        boolean timeEnable = false;
        if (mAodStateManager != null) {
            mIsAodEnabled = mAodStateManager.isAodSwitchOpen();
            mIsStandbyEnable = mAodStateManager.isStandbyEnable();
            timeEnable = mAodStateManager.isTimeEnable();
            HnLog.i(TAG, "isTimeEnable: " + timeEnable);

            if (!timeEnable) {
                showClockView(false, 3);
            }
            if (!mIsStandbyEnable) {
                showClockAndCalenderView(false);
            }
        }
        if (mIsOwner) {
            initAodBaseView();
            initPorscheLogoController();
        }

        if (mWindowManager == null || mDisplayOnscreenView == null) {
            return;
        }
        // Sub display: the parent is narrowed with WIDTH_OF_SUB and RIGHT_MARGIN_OF_SUB, and the
        // window is added without a contains check; the removal above detached it if it was
        // attached, and initAodView must have filled mTargetViews[0].
        if (isSub) {
            mTargetViews[TARGET_VIEW_PARENT_INDEX].getLayoutParams().width = WIDTH_OF_SUB;
            if (mTargetViews[TARGET_VIEW_PARENT_INDEX].getLayoutParams()
                    instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams)mTargetViews[TARGET_VIEW_PARENT_INDEX].getLayoutParams())
                    .rightMargin = RIGHT_MARGIN_OF_SUB;
            }
            mTargetViews[TARGET_VIEW_PARENT_INDEX].setLayoutParams(
                    mTargetViews[TARGET_VIEW_PARENT_INDEX].getLayoutParams());
            mWindowManager.addView(mDisplayOnscreenView, createLayoutParams(LAYOUT_TYPE_KEYGUARD_DIALOG_SUB));
            HnLog.i(TAG, "updateLayout sub addView");
        } else {
            // Main display without standby: if neither AOD nor the fingerprint is on, no window is
            // added and the standby-only case turns the screen OFF; otherwise the window is added
            // if needed, the clock and fingerprint are shown with animation and the normal
            // timeouts start.
            if (!mIsStandbyEnable || !CommonUtils.isStandbyPostureSupport(mContext)) {
                if (!mIsGlobalSwitchOn && !mIsFpEnabled) {
                    if (!CommonUtils.isStandbyPostureSupport(mContext) && !mIsGlobalSwitchOn
                        && !mIsFpEnabled && mIsStandbySwitchOn) {
                        setNoAodAndNotSupportStyOff();
                    }
                    HnLog.i(TAG, "updateLayout addView");
                } else {
                    boolean isInflated = WindowInspector.getGlobalWindowViews().contains(mDisplayOnscreenView);
                    if (!isInflated) {
                        mWindowManager.addView(mDisplayOnscreenView, createLayoutParams(LAYOUT_TYPE_KEYGUARD_DIALOG_SUB));
                    }
                    refreshAodInfo(timeEnable, true, mIsFpEnabled, true, true, "TAP_TRIGGER");
                    scheduleTimeoutTask(false, false, false);
                    HnLog.i(TAG, "Aod updateLayout");
                }
            } else {
                // Standby supported and enabled: add the window if needed, show standby and start
                // the standby timeouts.
                boolean isInflated = WindowInspector.getGlobalWindowViews().contains(mDisplayOnscreenView);
                if (!isInflated) {
                    mWindowManager.addView(mDisplayOnscreenView, createLayoutParams(LAYOUT_TYPE_KEYGUARD_DIALOG_SUB));
                }
                refreshStandByUi(true);
                scheduleStandbyTimeoutTask(false, false, false);
                HnLog.i(TAG, "StandBy updateLayout");
            }
        }
    }

    /**
     * Resets the shared layout params to portrait before showing the content as a fold event.
     */
    @Override
    public boolean foldShowAod() {
        updateLayoutParams();
        return onTapScreen(AodShowEvent.EVENT_FOLDSHOW);
    }

    /**
     * When the eyes are gone, the views are refreshed with animation using type 6 rather than
     * hidden.
     */
    private void onDetectEyesGone() {
        refreshAllBaseView(true, 6);
    }

    /**
     * Central show path for taps, folds and face or eyes detection; the key handler returns its
     * result, which is true only when the UI is blocked or the standby-only off path ran. It
     * reloads the switches, moves the screen to DOZE unless ON, counts taps, and then either
     * refreshes the current content directly or, when standby is supported and the screen is not
     * ON, rebuilds the whole layout.
     */
    private boolean onTapScreen(int event) {
        mIsStandbySwitchOn = mAodStateManager.isHoverStandbySwitchOpen();
        if (event == AodShowEvent.EVENT_TAPSHOW) {
            HnLog.i(TAG, "TP Finger tap");
        } else if (event == AodShowEvent.EVENT_FOLDSHOW) {
            HnLog.i(TAG, "Folding screen show Aod");
        }

        // Face and eyes detection do not re-enable the fingerprint view flag; taps and folds do.
        if (null != mFingerController && (event != AodShowEvent.EVENT_FACE_DETECT && event != AodShowEvent.EVENT_EYES_DETECT)) {
            mFingerController.setShowFingerView(true);
        }

        // Returning true here consumes the tap while a super wallpaper is still drawing, a finger
        // is down or the sensor is covered.
        if (forbiddenRefreshUi()) {
            HnLog.w(TAG, "TP Finger tap ignored as sensor covered");
            return true;
        }

        //check whether need to update screen state
        if (mDozeService.getScreenState() != Display.STATE_ON) {
            mDozeService.updateDozeScreenState(Display.STATE_DOZE);
        }

        mIsAodEnabled = mAodStateManager.isAodSwitchOpen();
        mIsGlobalSwitchOn = mAodStateManager.isAodGlobalSwitchOpen();
        boolean timeEnable = mAodStateManager.isTimeEnable();
        boolean isSupportStandby = CommonUtils.isStandbyPostureSupport(mContext); //posture support
        HnLog.i(TAG, "mIsFpEnabled : " + mIsFpEnabled);

        if(!mIsGlobalSwitchOn && !mIsFpEnabled && mIsStandbySwitchOn
            && !isSupportStandby) {
            HnLog.i(TAG, "TP Finger tap aod is Off, no need show standby, set off");
            setNoAodAndNotSupportStyOff();
            return true;
        }

        // Whether a wake-up from detection should be reported depends only on whether this show
        // came from face or eyes detection.
        if (event == AodShowEvent.EVENT_EYES_DETECT || event == AodShowEvent.EVENT_FACE_DETECT) {
            ApBigDataUtil.setNeedReportAONWakeUpAod(true);
        } else {
            ApBigDataUtil.setNeedReportAONWakeUpAod(false);
        }

        //check whether need to update screen state
        int currentState = mDozeService.getScreenState();
        if (currentState != Display.STATE_ON) {
            mDozeService.updateDozeScreenState(Display.STATE_DOZE);
        }
        // Tap counts go to big data only for real taps, one count per enabled feature.
        if (event == AodShowEvent.EVENT_TAPSHOW) {
            if ((mIsAodEnabled && timeEnable)) {
                ApBigDataUtil.addAodTapCount();
            }
            if ((mIsFpEnabled == true)) {
                ApBigDataUtil.addFpTapCount();
            }
        }

        // Reached when the screen is ON or posture is unsupported. The standby branch needs both
        // the switch and posture support, so it is taken only with the screen ON; otherwise AOD or
        // fingerprint content is refreshed with the trigger named after the event.
        if (currentState == Display.STATE_ON || !isSupportStandby) {
            if(mIsStandbySwitchOn && isSupportStandby) {
                refreshStandByUi(true);
                scheduleStandbyTimeoutTask(false, false, false);
                return false;
            }
            if((mIsGlobalSwitchOn || mIsFpEnabled)) {
                if(event == AodShowEvent.EVENT_FACE_DETECT) {
                    refreshAodInfo(timeEnable, true, mIsFpEnabled, true, true, "FACE_TRIGGER");
                } else if(event == AodShowEvent.EVENT_EYES_DETECT) {
                    refreshAodInfo(timeEnable, true, mIsFpEnabled, true, true, "EYES_TRIGGER");
                } else {
                    refreshAodInfo(timeEnable, true, mIsFpEnabled, true, true, "TAP_TRIGGER");
                }
                scheduleTimeoutTask(false, false, false);
                return false;
            }
            if (!CommonUtils.isStandbyPostureSupport(mContext) && !mIsGlobalSwitchOn && !mIsFpEnabled
                    && mIsStandbySwitchOn) {
                setNoAodAndNotSupportStyOff();
            }
            return false;
        } else {
            // Screen not ON and posture supported: the whole layout is rebuilt, and updateLayout
            // picks standby or AOD itself. Example: standby switch on, posture supported and
            // screen in DOZE lands here.
            updateLayout(false);
            if (mUiProvider != null) {
                mUiProvider.updateNotificationViewVisible();
            }
        }
        return false;
    }

    /**
     * The AP sensor monitor (motion, light, proximity) is registered only on no-color products,
     * and its callbacks go to mSensorListener.
     */
    private void initSensors() {
        if (!ApSolutionUtil.isApNoColorProduct()){
            return;
        }

        mApAodSensorMonitor = new ApAodSensorMonitor(mContext);
        mApAodSensorMonitor.setApSensorEventListener(mSensorListener);
        HnLog.i(TAG, "mApAodSensorMonitor.register");
        mApAodSensorMonitor.register();
    }

    private void onProximityTimeout() {
        mIsEnterProximityTimeout = true;
    }

    /**
     * Handles message 5. It is ignored while a finger is down; under mLock it also returns when a
     * monitor manager exists without a proximity monitor or when the state is unchanged, so
     * repeated identical reports do nothing.
     */
    private void handleProximityMsg(Message msg) {
        boolean covered;
        if (mIsFingerDown) {
            return;
        }

        if (msg.arg1 == 1) {
            covered = true;
        } else {
            covered = false;
        }
        synchronized (mLock) {
            if (mMonitor != null && !mMonitor.hasProximityMonitor()) {
                return;
            }
            if (mIsSensorCovered == covered) {
                return;
            }
            mIsSensorCovered = covered;
        }
        HnLog.i(TAG, "handProximityMsg msg.arg1: " + msg.arg1 + ", mIsSensorCovered: " + mIsSensorCovered);

       // Covered: record the time and the visible state, report both features hidden, put touch
       // into proximity low power and hide everything at once; with tap-show on, a 5 s timer marks
       // a long cover.
       if (msg.arg1 == 1) {
            mLastCoverTime = System.currentTimeMillis();
            mLastVisibility = getVisibilityWhenProxCover();
            ApBigDataUtil.setAodShowingFlag(false, "PROXIMITY_COVERED");
            ApBigDataUtil.setFpShowingFlag(false, "PROXIMITY_COVERED");
            TpControlHelper.enableTpLowPowerForProximity(true);
            scheduleTimeoutTask(true, true, false);
            // The timer starts only while the long-cover flag is clear, and onScreenDoze is what
            // clears it.
            if (!mIsEnterProximityTimeout && mIsTabOn) {
                mMainHandler.removeMessages(8);
                mMainHandler.sendEmptyMessageDelayed(8, PROXIMITY_TIMEOUT_INTERVAL);
            }
           return;
        }
        // Uncovered: cancel the long-cover timer, re-arm the tap area and leave touch low power.
        mMainHandler.removeMessages(8);
        if(mIsTabOn || mIsFpEnabled) {
            enableTapIfNeed();
        }
        TpControlHelper.enableTpLowPowerForProximity(false);
        long diffTime = (System.currentTimeMillis() - mLastCoverTime);
        // After a long cover, once the first show has completed, only the cover duration is
        // reported and nothing is shown.
        if (mIsEnterProximityTimeout && mDozeService.isAodFirstShowCompleted()) {
            ApBigDataUtil.addCoverTime(diffTime);
            return;
        }
        HnLog.i(TAG, "cover sensor and away time is:"+ diffTime);
        // Example: covered at time t and uncovered at t + 300 ms sets the flag; uncovered at t +
        // 450 ms clears it.
        if (diffTime < SENSOR_COVER_AWAY_TIME) {
            sIsCoveredAwayTimeBelow_400Ms = true;
        } else {
            sIsCoveredAwayTimeBelow_400Ms = false;
        }
        HnLog.i(TAG, "Covered away time below_400Ms:" + sIsCoveredAwayTimeBelow_400Ms);
        // If the first show never completed, the delayed first-brightness step is requested again.
        if (!mDozeService.isAodFirstShowCompleted()) {
            mDozeService.setFirstBrightnessWithDelay();
        }
        //for switch on/off, check last view status
        if (mIsTabOn && (mLastVisibility != View.VISIBLE)) {
            // With tap-show on, content that was hidden at cover time stays hidden after the
            // uncover.
            HnLog.i(TAG, "handProximityMsg PROXIMITY_UNCOVERED do nothing.");
            return;
        }
        // Timeouts restart before the content is shown, so the uncovered content times out like a
        // fresh show.
        scheduleTimeoutTask(false, false, false);
        boolean timeEnable = mAodStateManager.isTimeEnable();
        // The ticker is rescheduled because the hide-all step on cover may have cancelled it.
        if (timeEnable || mAodStateManager.needStartScheduleTime()) {
            TimeTicker timeTicker = mDozeService.getTimeTicker();
            if (timeTicker != null) {
                timeTicker.scheduleTimeTicker();
            }
        }

        // While a super wallpaper has not finished drawing, nothing is drawn and the cover time is
        // not reported.
        if (wallpaperAodNotFinishedDrawn()) {
            HnLog.i(TAG, "handProximityMsg wallpaperAodNotFinishedDrawn,return");
            return;
        }

        ApBigDataUtil.addCoverTime(diffTime);

        mDozeService.updateDozeScreenState(Display.STATE_DOZE);

        // refresh component's status
        mIsAodEnabled = mAodStateManager.isAodSwitchOpen();
        if (mFingerController != null) {
            mFingerController.setShowFingerView(true);
        }
        // The AOD switch decides whether the clock is touched and the time switch whether it is
        // shown; the fingerprint is shown when enabled, with animation.
        refreshAodInfo(mIsAodEnabled, timeEnable, mIsFpEnabled, true, true, "PROXIMITY_FAR_AWAY");

        mDozeService.suspendDozeState();
    }

    /**
     * Shows or hides standby only when both the root view and the standby view exist.
     */
    private void refreshStandbyInfo(boolean isShow) {
        if(mDisplayOnscreenView != null && mCurrentStandbyTargetView!= null){
            showClockAndCalenderView(isShow);
        }else{
            HnLog.w(TAG, "refreshStandbyInfo null.");
       }
    }

    /**
     * Message 10: cancels the time ticker if the service has one.
     */
    private void handleTimeTickerMsg(){
        TimeTicker timeTicker = mDozeService.getTimeTicker();
        HnLog.i(TAG, "handleTimeTickerMsg");
        if (timeTicker != null) {
            HnLog.i(TAG, "remove timeTicker");
            timeTicker.cancelTimeTicker(false);
        }
    }

    /**
     * Snapshot taken at cover time: VISIBLE if any of the clock, the fingerprint or the standby
     * view is on screen.
     */
    private int getVisibilityWhenProxCover() {
        boolean isAodShown = mCurrentTargetView != null && mCurrentTargetView.isShown();
        boolean isfpVisiable = mFingerController != null && mFingerController.isVisible();
        boolean isStandbyShown = mCurrentStandbyTargetView != null && mCurrentStandbyTargetView.isShown();

        return (isAodShown || isfpVisiable || isStandbyShown) ? View.VISIBLE : View.INVISIBLE;
    }
    /**
     * Pick-up shows only the fingerprint. It is skipped when the UI is blocked, when the
     * fingerprint is already visible or with a SIM card lock; the clock is left alone and only the
     * fingerprint timeout is scheduled (onlyFinger true).
     */
    private void handlePickUpMsg(Message msg) {
        HnLog.i(TAG, "handlePickUpMsg");
        if (forbiddenRefreshUi()) {
            return;
        }
       if (mFingerController != null && mFingerController.isVisible()) {
            return;
        }

       if (SimCardUtils.hasCardLock(mTelephonyManager, mContext)) {
           HnLog.i(TAG, "handlePickUpMsg hasCardLock");
           return;
       }

       mDozeService.updateDozeScreenState(Display.STATE_DOZE);
       if (mFingerController != null) {
           ApBigDataUtil.setFpShowingFlag(true, "PICK_UP");
           mFingerController.setShowFingerView(true);
           mFingerController.showFingerView(true);
       }
       if (mMonitor != null) {
           mMonitor.reSetAodLightMonitor();
       }
       scheduleTimeoutTask(false, false, true);
    }

    /**
     * Message 7: forwards the new light level to the service only when it differs from the current
     * level.
     */
    private void handleLightChangeMsg(Message msg) {
        int lightLevel = msg.arg1;
        HnLog.i(TAG, "handleLightChangeMsg lightLevel is "+ lightLevel);
        if (lightLevel != mDozeService.getBrightLevel()) {
            mDozeService.notifyBrightLevelChange(lightLevel);
        }
    }

    /**
     * Returns null and logs when the service is not a WindowManager; later callers null-check
     * mWindowManager.
     */
    private WindowManager getWindowManagerService() {
        Object object = mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (object instanceof WindowManager) {
            return (WindowManager) object;
        } else {
            HnLog.i(TAG, "get getSystemService failed");
        }
        return null;
    }

    /**
     * With tap-show on, the clock is hidden once the super wallpaper's normal display finishes,
     * posted to the main handler.
     */
    @Override
    public void onSuperWallpaperNormalFinish() {
        if(mIsTabOn) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showClockView(false, 3);
                }
            });
        }
    }

    private void showClockView(boolean isShow, int type) {
        showClockView(isShow, false, type);
    }

    /**
     * On LCD screens the service is told the visibility first, even when the views are missing.
     * Showing may reschedule the time ticker and refreshes the views with the given type; hiding
     * clears the fingerprint and animation flags and cancels the ticker for tap-show, except that
     * a visible standby view makes it return before the clock is hidden.
     */
    private void showClockView(boolean isShow, boolean isAnimation, int type) {
        if (ScreenParaUtils.isLcdScreen()) {
            mDozeService.updateDozeScreenViewVisibility(isShow);
        }
        HnLog.i(TAG, "showClockView " + isShow + ", isAnimate: " + isAnimation + ", isLcdScreen "
            + ScreenParaUtils.isLcdScreen());

        if (mDisplayOnscreenView == null || mCurrentTargetView == null) {
            HnLog.w(TAG, "showClockView null  " + isShow);
            return;
        }

        boolean timeEnable = mAodStateManager != null ? mAodStateManager.isTimeEnable() : false;
        if (isShow) {
            if(mDozeService !=null){
                TimeTicker timeTicker = mDozeService.getTimeTicker();
                // With tap-show and the time switch on, the ticker is rescheduled once after a
                // hide cancelled it; the shared flag is cleared, so the next show does not
                // schedule again.
                if (timeEnable && mIsTabOn && CommonUtils.isAgainScheduleTimeTicker()
                    && mDozeService != null) {
                    HnLog.i(TAG, "tapShowSwitchOpen scheduleTimeTicker");
                    CommonUtils.setAgainScheduleTimeTicker(false);
                    if (timeTicker != null) {
                        timeTicker.scheduleTimeTicker();
                    }
                } else if (timeTicker != null && timeTicker.getIsStartStandByTimerTick()) {
                    //after cancel standby-time-tick, we need reschedule in case for one of face/proximity/tap
                    HnLog.i(TAG, "cancle standby timetick, re schedule.");
                    // If a standby timer tick was running, it is switched back to the normal
                    // ticker.
                    CommonUtils.setAgainScheduleTimeTicker(false);
                    timeTicker.setIsStartStandByTimerTick(false);
                    timeTicker.scheduleTimeTicker();
                }
                refreshAllBaseView(isAnimation, type);
            }
        } else {
            if (mFingerController != null) {
                mFingerController.setShowFingerView(false);
            }
            if (mUiProvider != null) {
                mUiProvider.setFaceAnimationFinished(false);
                mUiProvider.setEyesAnimationFinished(false);
            }

            if (mIsTabOn && timeEnable && mDozeService !=null) {
                //keep the timetick while the standby view is shown
                TimeTicker timeTicker = mDozeService.getTimeTicker();
                // The hide sets the shared flag so that the next show reschedules the ticker.
                if (mCurrentStandbyTargetView == null ||
                    (mCurrentStandbyTargetView != null && !mCurrentStandbyTargetView.isShown())) {
                    HnLog.i(TAG, "tapShowSwitchOpen cancelTimeTicker");
                    CommonUtils.setAgainScheduleTimeTicker(true);
                    timeTicker.cancelTimeTicker(false);
                } else {
                    HnLog.i(TAG, "mCurrentStandbyTargetView is  Shown.");
                    return;
                }
            }
        }

        // INVISIBLE keeps the view in layout, while isAodOrFpVisible and
        // getVisibilityWhenProxCover see it as not shown.
        mCurrentTargetView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        onClockViewVisableChanged(isShow);
    }

    /**
     * The logo follows the clock's visibility when the theme shows it.
     */
    private void onClockViewVisableChanged(boolean isShow) {
        if (UiUtils.isShowPorscheLogo(ThemeParserUtils.getChosenThemeInfo(mContext))) {
            mPorscheLogoController.setPorscheLogoVisiblity(isShow);
        }
    }

    /**
     * The provider receives a refresh command string, with or without animation, plus the type
     * passed through from the caller.
     */
    private void refreshAllBaseView(boolean isAnimation, int type) {
        if (mUiProvider != null) {
            mUiProvider.onTimeTick(isAnimation ? "refresh_with_animation" : "refresh", type);
        }
    }

    /**
     * The provider fills mTargetViews; the parent is inserted at index 0, so it is drawn below the
     * root view's existing children. Only a standby view without a clock view marks the current
     * view as standby.
     */
    private void initAodView() {
        if (mUiProvider == null || mDisplayOnscreenView == null) {
            HnLog.w(TAG, "mUiProvider or mDisplayOnscreenView is null");
            return;
        }

        mUiProvider.onViewCreated(mContext, mDisplayOnscreenView, mTargetViews);
        mCurrentTargetView = mTargetViews[TARGET_VIEW_INDEX];
        mCurrentStandbyTargetView = mTargetViews[TARGET_STANDBY_VIEW_INDEX];
        if (mTargetViews[TARGET_VIEW_PARENT_INDEX] != null) {
            HnLog.i(TAG, " mDisplayOnscreenView addview. mCurrentTargetView : " + mCurrentTargetView
                    + " mCurrentStandbyTargetView : " + mCurrentStandbyTargetView);

            mDisplayOnscreenView.addView(mTargetViews[TARGET_VIEW_PARENT_INDEX], 0);

            if (mCurrentStandbyTargetView != null && mCurrentTargetView == null) {
                DisplayUtil.setCurrentViewIsStandby(true);
            } else {
                DisplayUtil.setCurrentViewIsStandby(false);
            }
        }
    }

    /**
     * The base controller is attached to the standby view when posture is supported, otherwise to
     * the clock view, and it listens to fingerprint view status.
     */
    private void initAodBaseView() {
        mBasicViewController = new BaseViewController(mContext, mFingerController);
        mBasicViewController.onCreate(CommonUtils.isStandbyPostureSupport(mContext) ? mCurrentStandbyTargetView : mCurrentTargetView);
        updateProtectorPara();
        if (null != mFingerController) {
            mFingerController.addViewStatusListener(mBasicViewController);
        }
        if (ApSolutionUtil.isApNoColorProduct()) {
            // No-color products apply this session's index, which onDestroy advances, before the
            // first tick.
            ApSolutionUtil.setDozeScreenRamBit(ApSolutionUtil.getSetTwoBitRangeIndex(mContext));
            mBasicViewController.onTimeTick();
        }
    }

    @Override
    public void updateProtectorPara() {
        if (mBasicViewController != null && mUiProvider != null) {
            mBasicViewController.onSetProtectorPara(mUiProvider.getProtectorPara(new ConfigManager(mContext)));
        }
    }

    /**
     * Time tick from the service. With the screen OFF it returns early unless the timer state is 0
     * and the display mode is 1; a running standby timer tick wakes to DOZE for 500 ms, hides
     * standby at once and goes OFF. Otherwise, unless the UI is blocked or a finger is down, it
     * refreshes standby or AOD content. Example: screen OFF with timer state 1 returns at once.
     */
    @Override
    public void onTimeTick() {
        HnLog.i(TAG, "onTimeTick");
        int timerSwitchState = mAODPreferenceManager.getTimerSwitchState();
        int displayMode = mAODPreferenceManager.getDisplayMode();
        //dont refresh tick task when the screen is off and the schedule timer is off
        if (UiUtils.getCurrentScreenState(mContext) == Display.STATE_OFF
            && (timerSwitchState != 0 || displayMode != 1)) {
            HnLog.i(TAG, "onTimeTick current state is STATE_OFF");
            return;
        }
        if (mDozeService.getTimeTicker() != null && mDozeService.getTimeTicker().getIsStartStandByTimerTick()) {
            HnLog.i(TAG, "onTimeTick updateDozeScreenState to STATE_OFF");
            mWakeLock.acquire(ONE_SECONDS_TIME_MILLS);
            mDozeService.updateDozeScreenState(Display.STATE_DOZE);
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // (true, true, false) runs mHideAllStandbyRunnable synchronously, before the
                    // screen is set OFF.
                    scheduleStandbyTimeoutTask(true,true,false);
                    mDozeService.updateDozeScreenState(Display.STATE_OFF);
                }
            }, POWER_LOCK_DELAY_TIME);
            return;
        }

        if (forbiddenRefreshUi()) {
            HnLog.w(TAG, "TP Finger abnormal down or Proximity Sensor Covered, skip...");
            return;
        }

        if (mDisplayOnscreenView != null && !mIsFingerDown) {
            if(mMonitor!=null){
                mMonitor.reSetAodLightMonitor();
            }
            mIsAodEnabled = mAodStateManager.isAodSwitchOpen();
            mDozeService.updateDozeScreenState(Display.STATE_DOZE);
            if(CommonUtils.isStandbyPostureSupport(mContext)) {
                handleStandbyTimeTick();
            } else if (mIsGlobalSwitchOn || mIsFpEnabled) {
                handleAodTimeTick();
            }
            if(!CommonUtils.isStandbyPostureSupport(mContext) && !mIsGlobalSwitchOn && !mIsFpEnabled && mIsStandbySwitchOn) {
                setNoAodAndNotSupportStyOff();
            }
        } else {
            HnLog.w(TAG, "Null clock view, do nothing");
        }
    }

    /**
     * With standby enabled, the standby clock is shown and doze is suspended under a 1500 ms wake
     * lock; otherwise standby is hidden at once.
     */
    private void handleStandbyTimeTick() {
        HnLog.i(TAG, "handleStandbyTimeTick");
        boolean tbStandbyEnable = AodStateManager.getInstance(mContext).isStandbyEnable();
        if (tbStandbyEnable) {
            if (mCurrentStandbyTargetView != null) {
                showClockAndCalenderView(true);
            }
            if (mBasicViewController != null) {
                mBasicViewController.onTimeTick();
            }
            enableTapIfNeed();
            mDozeService.suspendDozeState();
            if (mWakeLock != null) {
                mWakeLock.acquire(1500);
            }
        } else {
            scheduleStandbyTimeoutTask(true, true, true);
        }
    }

    private void handleAodTimeTick() {
        HnLog.i(TAG, "handleAodTimeTick");
        // isTimeEnableForTimeTicker decides whether this tick is inside the display period;
        // outside it, the clock timeout is posted immediately.
        boolean tbTimeEnable = AodStateManager.getInstance(mContext).isTimeEnableForTimeTicker();
        if (tbTimeEnable) {
            ApBigDataUtil.setAodShowingFlag(true, "SCHEDULED_START");
            // The clock animates only when it was not already on screen; type 2 is passed to the
            // provider.
            if (mCurrentTargetView != null && mCurrentTargetView.isShown()) {
                showClockView(true, 2);
            } else {
                showClockView(true, true, 2);
            }
            if (mBasicViewController != null) {
                mBasicViewController.onTimeTick();
            }

            if (UiUtils.isShowPorscheLogo(ThemeParserUtils.getChosenThemeInfo(mContext))) {
                mPorscheLogoController.onTimeTick();
            }

            enableTapIfNeed();
            //first display of the scheduled time keeps the aod awake longer
            if (mAODPreferenceManager.getTimerSwitchState() == 0 && TimeUtils.timeStampEqualCurrentTime()) {
                // The first tick of the schedule holds a 6000 ms wake lock and suspends with true,
                // while other ticks use 1500 ms.
                HnLog.i(TAG, "Schudle time first display");
                if (mWakeLock != null) {
                    mWakeLock.acquire(6000);
                }
                mDozeService.suspendDozeState(true);
            } else {
                mDozeService.suspendDozeState();
                if (mWakeLock != null) {
                    mWakeLock.acquire(1500);
                }
            }
        } else {
            ApBigDataUtil.setAodShowingFlag(false, "SCHEDULED_END");
            mMainHandler.removeCallbacks(mAodTimeoutRunnable);
            mMainHandler.post(mAodTimeoutRunnable);
        }
    }

    /**
     * Standby counterpart of showClockView: showing may reschedule the ticker and refreshes with
     * type 4; hiding clears the fingerprint and face flags and cancels the ticker when standby
     * tap-show is on, unless the AOD clock is showing.
     */
    private void showClockAndCalenderView(boolean isShow) {
        HnLog.i(TAG, "showClockAndCalenderView " + isShow);
        if (mDisplayOnscreenView == null || mCurrentStandbyTargetView == null) {
            HnLog.w(TAG, "showClockAndCalenderView null  " + isShow);
            return;
        }

        if (isShow) {
            if (mIsStandbySwitchOn && mIsStandbyTabOn && CommonUtils.isAgainScheduleTimeTicker()
                && mDozeService != null) {
                TimeTicker timeTicker = mDozeService.getTimeTicker();
                HnLog.i(TAG, "standby tapShowSwitchOpen scheduleTimeTicker");
                CommonUtils.setAgainScheduleTimeTicker(false);
                if (timeTicker != null) {
                    timeTicker.scheduleTimeTicker();
                }
            }
            refreshAllStandbyBaseView(4);
        } else {
            if (mFingerController != null) {
                mFingerController.setShowFingerView(false);
            }
            if (mUiProvider != null) {
                mUiProvider.setFaceAnimationFinished(false);
            }
            if (mIsStandbyTabOn && mIsStandbySwitchOn && mDozeService != null) {
                //keep the timetick while the aod clock view is shown
                if (mCurrentTargetView == null ||
                    (mCurrentTargetView != null && !mCurrentTargetView.isShown())) {
                    TimeTicker timeTicker = mDozeService.getTimeTicker();
                    HnLog.i(TAG, "standby tapShowSwitchOpen cancelTimeTicker");
                    CommonUtils.setAgainScheduleTimeTicker(true);
                    timeTicker.cancelTimeTicker(false);
                }
            }
        }

        if (mCurrentStandbyTargetView != null) {
            mCurrentStandbyTargetView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void refreshAllStandbyBaseView(int type) {
        if (mUiProvider != null) {
            mUiProvider.onStandbyTimeTick(type);
        }
    }

    @Override
    public void removeAodSubMonitor() {
        if (mMonitor != null) {
            mMonitor.removeAodSubMonitor();
        }
    }

    /**
     * Teardown. The mask overlay, big data flags, touch low power, wallpaper brightness and
     * monitors are handled first; after a fast exit it returns there, since the rest already ran
     * once.
     */
    @Override
    public void onDestroy() {
        if (mMaskOverlay != null) {
            mMaskOverlay.setVisible(false);
            mMaskOverlay.hide();
            mMaskOverlay.destroy();
            mMaskOverlay = null;
        }

        ApBigDataUtil.setAodShowingFlag(false, "QUIT_AOD");
        ApBigDataUtil.setFpShowingFlag(false, "QUIT_AOD");
        TpControlHelper.enableTpLowPowerForProximity(false);
        if (mDozeService.isSuperWallpaper()) {
            WallpaperInfoManager.setPowerDozeBrightness(mContext, BRIGHTNESS_OFF_FLOAT);
        }

        if (mMonitor != null) {
            mMonitor.onShutdown();
        }

        if (mHasFastExit) {
            HnLog.w(TAG, "Destroyed already, skip...");
            return;
        }

        if (mApAodSensorMonitor != null) {
            mApAodSensorMonitor.unregister();
        }

        // Standby posture state is reset when the standby switch was on.
        if (mIsStandbySwitchOn) {
            CommonUtils.setCurrentPostureState(0);
            DisplayUtil.setCurrentViewIsStandby(false);
        }

        // Queued runnables are dropped before owner services are unbound and the views destroyed.
        mMainHandler.removeCallbacksAndMessages(null);

        if (mIsOwner) {
            AODNotificationClient.getInstance(mContext).unbindService();
            LocationManager.getInstance(mContext).stopListen();
            MessageRouter.getInstance().unsubscribe(TAG);
            if (mUiProvider != null) {
                mUiProvider.onViewDestroy();
            }
        }
        if (mFingerController != null) {
            mFingerController.onDestroy();
        }

        InteractionDisplayMonitor.getInstance(mContext).deInit();
        AodStateManager.getInstance(mContext).removeFoldStateListener(this);

        FingerprintStateNotifier.setStateChangeListener(null);

        // Advance the stored index so the next session uses the next value.
        if (ApSolutionUtil.isApNoColorProduct()){
            mIndexSetTwoBitRange = ApSolutionUtil.getSetTwoBitRangeIndex(mContext);
            mIndexSetTwoBitRange++;
            ApSolutionUtil.setSetTwoBitRangeIndex(mContext, mIndexSetTwoBitRange);
        }
    }

    /**
     * Show path: sets the system UI flags (with transparency for a super wallpaper), hides the
     * root view on power-fingerprint devices that are not foldable until onScreenDoze restores it,
     * and adds the window only once. Hide path: detaches the key handler, removes the window and
     * nulls the root view, after which hasWindowRemovedScreenView returns true.
     */
    @Override
    public void setupWindow(boolean isNeedShow) {
        HnLog.i(TAG, "setupWindow " + isNeedShow);
        if (isNeedShow) {
            if (mWindowManager != null && mLayoutParams != null) {
                int showType = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                if (mDozeService.isSuperWallpaper()) {
                    if (mDisplayOnscreenView != null) {
                        mDisplayOnscreenView.setBackgroundColor(Color.TRANSPARENT);
                    }
                    mFullMaskView.setBackgroundColor(Color.TRANSPARENT);
                    showType |= STATUS_BAR_TRANSPARENT | NAVIGATION_BAR_TRANSPARENT
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE;
                }
                if (mDisplayOnscreenView != null) {
                    mDisplayOnscreenView.setSystemUiVisibility(showType);
                }
                if (CommonUtils.isPowerFpType() && !ScreenParaUtils.isFoldableScreen()) {
                    //set Aod view invisible
                    setAODViewVisible(false);
                    HnLog.i(TAG, "PowerFp type, set root view gone.");
                }
                if (!WindowInspector.getGlobalWindowViews().contains(mDisplayOnscreenView) && mDisplayOnscreenView != null) {
                    //inflate the first time,add view to windowManager
                    HnLog.i(TAG, "setupWindow add new View");
                    mWindowManager.addView(mDisplayOnscreenView, createLayoutParams(LAYOUT_TYPE_KEYGUARD_DIALOG));
                }
            }
        } else {
            try {
                if (mDisplayOnscreenView != null) {
                    mDisplayOnscreenView.setKeyEventHandler(null);
                    mDisplayOnscreenView.setVisibility(View.GONE);
                    // removeViewImmediate throws IllegalArgumentException for a view that is not
                    // attached; in that case the root view reference is kept.
                    mWindowManager.removeViewImmediate(mDisplayOnscreenView);
                    mDisplayOnscreenView = null;
                    HnLog.i(TAG, "mWindowManager removeView");
                }
            } catch (IllegalArgumentException e) {
                HnLog.w(TAG, "setupWindow IllegalArgumentException.");
            }
        }
    }

    @Override
    public void setAODViewVisible(boolean isVisiable) {
        if(null != mDisplayOnscreenView){
            mDisplayOnscreenView.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * Applies only while the root view is attached. Example: level 3 gives AOD_LOW_LEVEL, 1 gives
     * AOD_HIGH_LEVEL, and 2 or any other level gives AOD_MIDDLE_LEVEL; the value also goes to the
     * wallpaper doze brightness.
     */
    @Override
    public void slowDecreaseBrightness(int light) {
        if (mWindowManager == null || mDisplayOnscreenView == null
            || !WindowInspector.getGlobalWindowViews().contains(mDisplayOnscreenView)) {
            return;
        }
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) mDisplayOnscreenView.getLayoutParams();
        if (light == 3) {
            lp.screenBrightness = AOD_LOW_LEVEL;
        } else if (light == 1) {
            lp.screenBrightness = AOD_HIGH_LEVEL;
        } else {
            lp.screenBrightness = AOD_MIDDLE_LEVEL;
        }

        HnLog.i(TAG, "slowDecreaseDecrease brightLevel: " + light
                + " screenBrightness: " + lp.screenBrightness);
        WallpaperInfoManager.setPowerDozeBrightness(mContext, lp.screenBrightness);
        mWindowManager.updateViewLayout(mDisplayOnscreenView, lp);
    }

    /**
     * Resets the window brightness to BRIGHTNESS_OFF_FLOAT and updates the layout only when the
     * brightness had a different value.
     */
    @Override
    public void clearBrightness() {
        if (mWindowManager == null || mDisplayOnscreenView == null
                || !WindowInspector.getGlobalWindowViews().contains(mDisplayOnscreenView)) {
            return;
        }
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) mDisplayOnscreenView
                .getLayoutParams();
        if (lp == null) {
            return;
        }
        if (lp.screenBrightness != BRIGHTNESS_OFF_FLOAT) {
            lp.screenBrightness = BRIGHTNESS_OFF_FLOAT;
        } else {
            return;
        }

        HnLog.i(TAG, "clearBrightness");
        mWindowManager.updateViewLayout(mDisplayOnscreenView, lp);
    }

    /**
     * True after setupWindow(false) or fastExit nulled the root view, and before createRootView
     * has run.
     */
    @Override
    public boolean hasWindowRemovedScreenView() {
        return  mDisplayOnscreenView == null;
    }

    private MaskOverlay mMaskOverlay;

    /**
     * Starts the switch from wallpaper to AOD: fades in the cover image when the service supports
     * a transition animation, otherwise waits DURATION_FAKEAOD_FADEOUT and finishes directly.
     */
    @Override
    public void clearWallPaper() {
        HnLog.i(TAG, "clearWallPaper");
        if (mDisplayOnscreenView == null) {
            HnLog.w(TAG, "mDisplayOnscreenView is null");
            return;
        }
        mImageViewCover = (HwImageView) mDisplayOnscreenView.findViewById(R.id.fakeaod_cover_image);
        if(mDozeService.isSupportTransitionAnimation()){
            startShowFakeAod();
        }else {
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onClearWallpaperAnimationEnd();
                }
            }, DURATION_FAKEAOD_FADEOUT);
        }
    }

    /**
     * The end listener finishes the transition. The 2000 ms guard covers an animation that never
     * started by finishing directly; for a started one, cancel makes the platform report the end,
     * so onClearWallpaperAnimationEnd runs from the listener.
     */
    private void startShowFakeAod(){
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1f);
        animation.setDuration(DURATION_FAKEAOD_FADEOUT);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                HnLog.i(TAG, "change to off animation start");
                mImageViewCover.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onClearWallpaperAnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mImageViewCover.startAnimation(animation);
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!animation.hasEnded()) {
                    HnLog.i(TAG, "change to off animation protect");
                    if(!animation.hasStarted()){
                        onClearWallpaperAnimationEnd();
                    }
                    animation.cancel();
                }
            }
        }, ANIMATION_END_TIMEOUT);
        HnLog.i(TAG, "cover startAnimation");
    }

    /**
     * Ends the transition: hides the cover, refreshes content, paints the root black, hides the
     * clock unless screen-on AOD or the time switch allows it, starts AOD in the service, adds the
     * proximity monitor that the wallpaper phase left out, sets the display engine scene and
     * broadcasts ACTION_AOD_SCREEN_OFF.
     */
    private void onClearWallpaperAnimationEnd(){
        HnLog.i(TAG, "change to off animation end");
        mImageViewCover.setVisibility(View.GONE);
        mUiProvider.refreshAod(mDozeService.isSupportTransitionAnimation());
        mDisplayOnscreenView.setBackgroundColor(Color.BLACK);
        boolean tbTimeEnable = mAodStateManager.isTimeEnable();
        if(!mAodStateManager.isSupportScreenOnAOD() && !tbTimeEnable){
            showClockView(false, 3);
        }

        mDozeService.startAodAfterSuperWallpaper();
        initProximityMonitor();
        boolean res = mDisplayEngineInterface.setScene(SCENE_REAL_POWERMODE,ACTION_MODE_OFF);
        HnLog.i(TAG, "set scene:SCENE_AOD, action:DE_ACTION_MODE_OFF ret=" + res);
        Intent intent = new Intent(ACTION_AOD_SCREEN_OFF);
        mContext.sendBroadcast(intent);
    }

    /**
     * The position array stays {0, 0} when there is no base controller or the roadmap command has
     * finished.
     */
    @Override
    public void getAodPos(boolean roadmapCommandFinished) {
        HnLog.i(TAG, "`getAodPos needResetPos` = " + roadmapCommandFinished);

        int[] aodPos = new int[AOD_POS_COUNT];
        if (mBasicViewController != null && !roadmapCommandFinished) {
            mBasicViewController.getAodPos(aodPos);
        }
        AodStateManager.getInstance(mContext).setAodPos(aodPos);
    }

    /**
     * Fills and returns the shared mLayoutParams, so each call overwrites the previous values and
     * flags accumulate because they are ORed in. Orientation is portrait by default, user when
     * folded (mode 1) on a foldable that is not vertical inward, and sensor when folded with
     * standby on and auto-rotate off, overriding the earlier choice.
     */
    private WindowManager.LayoutParams createLayoutParams(int type) {
        mLayoutParams.type = type;

        boolean isSuperWall = WallpaperInfoManager.isSuperWallpaper(mContext);
        // root view bg
        mLayoutParams.format = isSuperWall ? PixelFormat.TRANSPARENT : PixelFormat.OPAQUE;
        mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mLayoutParams.flags |= 0x80490511;
        mLayoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;

        if (isSuperWall) {
            mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER;
        }

        mLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        boolean isFoldableScreen = ScreenParaUtils.isFoldableScreen();
        boolean isFolded = (HwFoldScreenManagerEx.getDisplayMode() == 1);
        boolean isAccelerometerRotationSwitchOn =
                DisplayUtil.getAccelerometerRotationSwitch(mContext);
        if (isFoldableScreen && isFolded && !ScreenParaUtils.isVerticalInwardFoldDevice()) {
            HnLog.i(TAG, "set fold screen orientation: " +
                ActivityInfo.SCREEN_ORIENTATION_USER);
            mLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;
        }
        if (mIsStandbySwitchOn && !isAccelerometerRotationSwitchOn
                && isFoldableScreen && isFolded) {
            HnLog.i(TAG, "set fold screen orientation: " +
                ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            mLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        }

        mLayoutParams.windowAnimations = -1;
        mLayoutParams.setTitle("AOD");
        mLayoutParams.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

        // create ex params
        WindowManagerEx.LayoutParamsEx paramsEx = new WindowManagerEx.LayoutParamsEx(mLayoutParams);
        // The extended params wrapper adds the private flags for a hidden navigation bar and for
        // showing to all users.
        paramsEx.setDisplaySideMode(1);
        // add hide flag
        paramsEx.addPrivateFlags(WindowManagerEx.LayoutParamsEx.getPrivateFlagHideNaviBar()
            | WindowManagerEx.LayoutParamsEx.getPrivateFlagShowForAllUsers());

        return mLayoutParams;
    }

    /**
     * Five-argument form: the same as the full form without animation.
     */
    private void refreshAodInfo(boolean showAod, boolean shouldShowClock,
                                boolean showFp, boolean shouldShowFp, String action) {
        refreshAodInfo(showAod, shouldShowClock, showFp, shouldShowFp, false, action);
    }
    /**
     * showAod gates the clock call and shouldShowClock sets its visibility, with type 4 for face,
     * 5 for eyes and 1 for any other action. The fingerprint is handled only when showFp is set; a
     * SIM card lock forces it hidden, and a face trigger does not re-enable the show flag before
     * the view is shown or hidden.
     */
    private void refreshAodInfo(boolean showAod, boolean shouldShowClock,boolean showFp, boolean shouldShowFp, boolean isAnimation, String action) {
        if (showAod) {
            ApBigDataUtil.setAodShowingFlag(shouldShowClock, action);
            if (action.equals("FACE_TRIGGER")) {
                showClockView(shouldShowClock, isAnimation, 4);
            } else if (action.equals("EYES_TRIGGER")) {
                showClockView(shouldShowClock, isAnimation, 5);
            } else {
                showClockView(shouldShowClock, isAnimation, 1);
            }
        }
        if (showFp && mFingerController != null) {
            if (SimCardUtils.hasCardLock(mTelephonyManager, mContext)) {
                HnLog.i(TAG, "refreshAodInfo hasCardLock");
                shouldShowFp = false;
            }
            ApBigDataUtil.setFpShowingFlag(shouldShowFp, action);
            if (shouldShowFp && !action.equals("FACE_TRIGGER")) {
               if (null != mFingerController) {
                   mFingerController.setShowFingerView(true);
               }
            }
            mFingerController.showFingerView(shouldShowFp);
        }
    }

    /**
     * Prepares for fingerprint authentication: shows the full-screen mask, hides the clock and
     * hides the fingerprint through the controller; recoverAodDisplay reverses these steps.
     */
    private void hideAodForAuth() {
        if (mDisplayOnscreenView == null) {
            HnLog.w(TAG,"mDisplayOnscreenView null");
            return;
        }

        if (mMaskOverlay != null) {
            mMaskOverlay.setVisible(true);
        }
        if (mCurrentTargetView != null) {
            mCurrentTargetView.setVisibility(View.INVISIBLE);
            ApBigDataUtil.setAodShowingFlag(false, "FP_START_AUTH");
        }
        if (mFingerController != null) {
            mFingerController.hideFpForAuth();
            ApBigDataUtil.setFpShowingFlag(false, "FP_START_AUTH");
        }
    }

    /**
     * Removes the mask and shows content again, animating the clock only when it is not already on
     * screen; a non-owner, or an owner without a clock view, restores only the fingerprint.
     */
    private void recoverAodDisplay() {
        if (mMaskOverlay != null) {
            mMaskOverlay.setVisible(false);
        }
        if (mIsOwner && mCurrentTargetView != null) {
            refreshAodInfo(mAodStateManager.isTimeEnable(), true,
                    mIsFpEnabled, true, !(mCurrentTargetView.isShown()), "FP_AUTH_FAILED");
        } else {
            refreshAodInfo(false, false, mIsFpEnabled, true, "FP_AUTH_FAILED");
        }
        scheduleTimeoutTask(false, false, false);
    }

    /**
     * If the standby timer tick is running when the screen goes OFF, it is stopped and flagged so
     * that a later show reschedules the normal ticker.
     */
    @Override
    public void onScreenOff() {
        HnLog.i(TAG, "onScreenOff");
        if(mDozeService.getTimeTicker() != null && mDozeService.getTimeTicker().getIsStartStandByTimerTick()){
            HnLog.i(TAG, "onScreenOff DozeScreenState off cancle timeticker");
            mDozeService.getTimeTicker().setIsStartStandByTimerTick(false);
            CommonUtils.setAgainScheduleTimeTicker(true);
            mDozeService.getTimeTicker().cancelTimeTicker(false);
        }
    }

    @Override
    public void onScreenOn() {
        //do nothing
    }

    /**
     * On entering doze, hides the full mask; once a layout pass confirms it is GONE, it turns the
     * screen OFF when covered or applies the first brightness otherwise. It then adds the pocket
     * and proximity monitors, clears the long-cover flag, and sets up the standby ticker on the
     * first doze after init.
     */
    @Override
    public void onScreenDoze() {
        if (mFullMaskView != null && mFullMaskView.getVisibility() == View.VISIBLE) {
            HnLog.w(TAG,"onScreenDoze mFullMaskView gone");
            mFullMaskView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on the first pass that sees the mask GONE, so
                    // its body runs once.
                    if (mFullMaskView != null && mFullMaskView.getVisibility() == View.GONE) {
                        mFullMaskView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        synchronized (mLock){
                            if (CommonUtils.isPowerFpType() && !ScreenParaUtils.isFoldableScreen()) {
                                setAODViewVisible(true);
                                HnLog.i(TAG, "PowerFp type, set root view visible.");
                            }
                            if (mIsSensorCovered) {
                                mDozeService.updateDozeScreenState(Display.STATE_OFF);
                            } else {
                                mDozeService.setFirstBrightnessWithDelay();
                            }
                        }
                    }
                }
            });
            mFullMaskView.setVisibility(View.GONE);
            mFullMaskView.invalidate();
        }
        if (mMonitor != null) {
            mMonitor.addPocketMonitor();
            mMonitor.addDozeProximityMonitor();
        }
        // clear flag
        if (mIsEnterProximityTimeout) {
            mIsEnterProximityTimeout = false;
        }
        if(mIsInitStandBy) {
            HnLog.i(TAG, "onScreenDoze,  setupStandbyTimeTicker when init");
            mIsInitStandBy = false;
            setupStandbyTimeTicker();
        }
    }

    /**
     * Shows standby, makes sure the screen is in DOZE and re-arms the standby ticker.
     */
    private void refreshStandByUi(boolean isShow){
        HnLog.i(TAG, "refreshStandByUi");
        refreshStandbyInfo(isShow);
        if (mDozeService.getScreenState() != Display.STATE_DOZE) {
            HnLog.w(TAG, "refreshStandByUi, updateDozeScreenState STATE_DOZE");
            mDozeService.updateDozeScreenState(Display.STATE_DOZE);
        }
        setupStandbyTimeTicker();
    }

    /**
     * When doze suspends with nothing visible, the screen is turned OFF.
     */
    @Override
    public void onScreenDozeSuspend() {
        if (mDisplayOnscreenView == null) {
            HnLog.w(TAG, "onScreenDozeSuspend, mDisplayOnscreenView is null, return.");
            return;
        }
        if (!isAodOrFpVisible()) {
            HnLog.i(TAG, "onScreenDozeSuspend aod and fp all invisible, set screen to OFF.");
            mDozeService.updateDozeScreenState(Display.STATE_OFF);
        }
    }

    /**
     * Monitors are removed only while uncovered; under mLock this cannot interleave with a cover
     * being recorded.
     */
    @Override
    public void onScreenTimeoutOff() {
        synchronized (mLock) {
            if (mMonitor != null && !mIsSensorCovered) {
                mMonitor.removePocketMonitor();
                mMonitor.removeDozeProximityMonitor();
                mMonitor.removeAodLightMonitor();
            }
        }

    }

    /**
     * isShown is true only when the view is attached and it and all its ancestors are visible.
     */
    @Override
    public boolean isAodOrFpVisible() {
        boolean isAodShown = mCurrentTargetView != null && mCurrentTargetView.isShown();
        boolean isStandbyShown = mCurrentStandbyTargetView != null && mCurrentStandbyTargetView.isShown();
        boolean isfpVisiable = mFingerController != null && mFingerController.isVisible();
        HnLog.i(TAG, "aodVisible=" + isAodShown + " fpVisible=" + isfpVisiable + "standbyVisible: " + isStandbyShown);
        return isAodShown || isStandbyShown || isfpVisiable;
    }

    /**
     * Reports whether any of the six timeout or recovery runnables is still queued on the main
     * handler, and dumps the queue to the log when one is.
     */
    @Override
    public boolean haveJobTodo() {
        boolean shouldWait = false;
        Runnable[] runnables = new Runnable[]{
            mHideAllRunnable,
            mHideAllStandbyRunnable,
            mHideFpRunnable,
            mAodTimeoutRunnable,
            mRecoverRunnable,
            mSuspendRunnable,
        };
        for (Runnable runnable : runnables) {
            if (ApSolutionUtil.hasCallbacks(mMainHandler, runnable)) {
                shouldWait = true;
                break;
            }
        }
        if (shouldWait) {
            HnLog.w(TAG, "haveJobTodo has some thing todo.");
            mMainHandler.dump(new LogPrinter(Log.INFO, TAG), TAG);
        }
        return shouldWait;
    }

    @Override
    public boolean isFpAuthorizing() {
        return mIsFingerDown;
    }

    @Override
    public boolean isHardWareFpAuthorizing() {
        HnLog.i(TAG, "isHardWareFpAuthorizing: " + mIsHardWareFingerDown);
        return mIsHardWareFingerDown;
    }

    /**
     * Message 2: reasons 1, 2 and 4 pass STATE_OFF to setDozeOverrideFromAod, tear down and finish
     * the service; 5 takes the fast exit; a message without the reason key reads -1 and does
     * nothing.
     */
    private void handleExitMsg(Message msg) {
        Bundle bundle = msg.getData();
        if (bundle == null) {
            return;
        }
        int reason = bundle.getInt("aod_msg_opt_reason", -1);
        HnLog.i(TAG, "handleExitMsg get exit reason: " + reason);
        switch (reason) {
            case 1:
            case 2:
            case 4:
                AodStateManager.getInstance(mContext).setDozeOverrideFromAod(Display.STATE_OFF, 0);
                onDestroy();
                mDozeService.finish();
                break;
            case 5:
                fastExit();
                break;
            default:
                break;
        }

    }

    /**
     * Message 3, handled only while the clock is shown and the UI is not blocked. Reason 4 updates
     * battery content and 3 hides everything at once; the screen is set to DOZE before either and
     * doze is suspended after.
     */
    private void handleUpdateMsg(Message msg) {
        HnLog.i(TAG, "handleUpdateMsg");
        Bundle bundle = msg.getData();
        if (bundle == null) {
            return;
        }
        if (forbiddenRefreshUi()) {
            return;
        }
        if (mCurrentTargetView == null || !mCurrentTargetView.isShown()) {
            HnLog.i(TAG, "handleUpdateMsg return for aod base not visible");
            return;
        }

        //receive update msg,then update aod
        int reason = bundle.getInt("aod_msg_opt_reason", -1);
        HnLog.i(TAG, "handleUpdateMsg get update reason: " + reason);
        mDozeService.updateDozeScreenState(Display.STATE_DOZE);
        switch (reason) {
            case 4:
                mUiProvider.onBatteryChange();
                break;
            case 3:
                ApBigDataUtil.setAodShowingFlag(false, "LOW_BATTERY");
                ApBigDataUtil.setFpShowingFlag(false, "LOW_BATTERY");
                scheduleTimeoutTask(true, true, false);
                break;
            default:
                HnLog.i(TAG, "handleUpdateMsg get unknown reason: " + reason);
                break;
        }
        mDozeService.suspendDozeState();
    }

    // do not show fp and aod when wallpaper aod is not finished drawn
    private boolean forbiddenRefreshUi() {
        HnLog.w(TAG, "forbiddenRefreshUi, wallpaperAodNotFinishedDrawn = " + wallpaperAodNotFinishedDrawn() + " mIsFingerDown = " + mIsFingerDown + " mIsSensorCovered = " + mIsSensorCovered);
        // Blocked when a super wallpaper has not finished drawing, when a finger is down, or when
        // the proximity sensor is covered.
        return wallpaperAodNotFinishedDrawn() || mIsFingerDown || mIsSensorCovered;
    }

    /**
     * Queried from WallpaperInfoManager on each call rather than cached.
     */
    private boolean isSuperWallpaper() {
        HnLog.i(TAG, "isSuperWallpaper = " + WallpaperInfoManager.isSuperWallpaper(mContext));
        return WallpaperInfoManager.isSuperWallpaper(mContext);
    }

    /**
     * False when no UI provider exists, so a non-owner is never blocked by wallpaper drawing.
     */
    private boolean wallpaperAodNotFinishedDrawn() {
        if (mUiProvider == null) {
            HnLog.w(TAG, "mUiProvider is null");
            return false;
        }
        return isSuperWallpaper() && !(mUiProvider.hasAODFinishedDrawn());
    }

    /**
     * Sensor callbacks from ApAodSensorMonitor, registered only on no-color products.
     */
    private ApAodSensorMonitor.ApSensorEventListener mSensorListener = new ApAodSensorMonitor.ApSensorEventListener() {
        // Motion shows only the fingerprint while moving, or restarts its timeout when still,
        // provided the fingerprint or tap-show is on, nudge is supported and the UI is not
        // blocked.
        @Override
        public void onTriggerMotion(boolean isMoving) {
            HnLog.i(TAG, "onTriggerMotion");
            // for fp or tap show on
            if ((mIsFpEnabled || mIsTabOn) && SwingConfig.isSupportNudge() && !forbiddenRefreshUi()) {
                mIsMoving = isMoving;
                HnLog.i(TAG, "on Trigger Motion isMoving:" + isMoving);
                mDozeService.updateDozeScreenState(Display.STATE_DOZE);
                if (mIsFpEnabled) {
                    ApBigDataUtil.addFpNudgeCount();
                }
                if (isMoving) {
                    refreshAodInfo(false, false, mIsFpEnabled, true, "NUDGE_TRIGGER");
                } else {
                    scheduleTimeoutTask(false, false, true);
                }
            }
        }

        @Override
        public void onAlpmLightChange() {
            if (mApAodSensorMonitor != null) {
                int light = mApAodSensorMonitor.getCurrentLightLevel();
                HnLog.i(TAG, "onAlpmLightChange is " + light);
                if (light != mDozeService.getBrightLevel()) {
                    mDozeService.notifyBrightLevelChange(light);
                }
            }
        }

        // A distance below 1 counts as covered, that is, in a pocket.
        @Override
        public void onProximityChange(int distance) {
            HnLog.i(TAG, "onProximityChange is " + distance);
            if (distance < 1 ) {
                HnLog.i(TAG, "onEnterPocket.");
                sendProximityEvent(true);
            } else {
                HnLog.i(TAG, "onLeavePocket.");
                sendProximityEvent(false);
            }
        }

        // Converted into message 5 after 50 ms, replacing any pending one, so quick flips collapse
        // into the last state.
        private void sendProximityEvent(boolean isLowProximity) {
            Message msg = Message.obtain();
            mMainHandler.removeMessages(5);
            msg.what = 5;
            msg.arg1 = isLowProximity ? 1 : 0;
            mMainHandler.sendMessageDelayed(msg, 50);
        }
    };

    /**
     * State 2 adds face detection; on supporting devices, any state other than 1 also sets up the
     * sub monitor.
     */
    @Override
    public void onFoldStateChange(final int state) {
        if (state == 2) {
            if (mMonitor != null) {
                mMonitor.addFaceDetectMonitor();
            }
        }
        if (ApSolutionUtil.isSupportAodSubMonitor()) {
            if (state != 1) {
                if (mMonitor != null) {
                    mMonitor.onSetupAodSubMonitor();
                }
            }
        }
    }

    /**
     * Before a fold change. On out-fold devices it holds a 1 s wake lock, shows the mask overlay,
     * sets the sub flag from display mode 3 and rebuilds the layout when moving to or from mode 3.
     * On other devices with the standby switch on, it removes the root window, leaving
     * mIsDisplayModeChanged set if it could not. The out-fold mask is removed 200 ms later.
     */
    @Override
    public void onFoldPreStateChange() {
        HnLog.i(TAG, "onFoldPreStateChange.");
        if (ScreenParaUtils.isOutFoldDevice()) {
            if (mMaskOverlay != null) {
                if (mWakeLock != null) {
                    mWakeLock.acquire(ACQUIRE_WAKE_LOCK_TIME_FOR_FOLD_STATE_CHANGE);
                    HnLog.i(TAG, "acquire wake lock when fold state change");
                }
                mMaskOverlay.setVisible(true);
                HnLog.w(TAG, "Apply mask overlay during folding.");
                if (ApSolutionUtil.isSupportAodSubMonitor()) {
                    if (HwFoldScreenManagerEx.getDisplayMode() == 3) {
                        UiUtils.setIsSub(true);
                    } else {
                        UiUtils.setIsSub(false);
                    }

                    // if change form sub or to sub,then update layout
                    if ((AodStateManager.getInstance(mContext).getLastDisplayMode() == 3)
                            || (HwFoldScreenManagerEx.getDisplayMode() == 3)) {
                        HnLog.i(TAG, "onFoldPreStateChange update layout from sub or to sub");
                        mMainHandler.removeCallbacks(mUpdateLayoutRunnable);
                        mMainHandler.post(mUpdateLayoutRunnable);
                    }

                }
            }
        } else {
            if (mIsStandbySwitchOn) {
                mIsDisplayModeChanged = true;
                if (mWindowManager != null && mDisplayOnscreenView != null && mCurrentStandbyTargetView != null) {
                    boolean isAdd = WindowInspector.getGlobalWindowViews().contains(mDisplayOnscreenView);
                    if (isAdd) {
                        mWindowManager.removeViewImmediate(mDisplayOnscreenView);
                        mIsDisplayModeChanged = false;
                    }
                }
            }

        }
        if (mDisplayOnscreenView !=null) {
            mDisplayOnscreenView.postDelayed(this::removeBlackLayerWhileFolded, DURATION_MASK_OVERLAY);
        }
    }

    private void removeBlackLayerWhileFolded(){
        if (ScreenParaUtils.isOutFoldDevice()) {
            if (mMaskOverlay != null) {
                mMaskOverlay.setVisible(false);
                HnLog.w(TAG, "Folding completed, remove mask overlay!");
            }
        }
    }

    /**
     * Sets portrait on the shared params and applies them on a later pass of the root view's
     * message queue if the view is still attached; the log shows the value that was set
     * synchronously.
     */
    private void updateLayoutParams() {
        if (mWindowManager != null && mDisplayOnscreenView != null) {
            mLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            mDisplayOnscreenView.post(() -> {
                if (mDisplayOnscreenView != null && WindowInspector.getGlobalWindowViews().contains(mDisplayOnscreenView)) {
                    mWindowManager.updateViewLayout(mDisplayOnscreenView, mLayoutParams);
                }
            });
        }
        HnLog.i(TAG, "screen fold, update orientation: " + mLayoutParams.screenOrientation);
    }

    @Override
    public boolean isCoveredAwayTimeBelow400Ms(){
        return sIsCoveredAwayTimeBelow_400Ms;
    }

    @Override
    public  void setIsCoveredAwayTimeBelow400Ms(boolean isBelow400Ms){
        sIsCoveredAwayTimeBelow_400Ms = isBelow400Ms;
    }

    /**
     * Forwards the screen-down flag only when it differs from the service's current flag.
     */
    private void handleSubMotionMsg(int screenDown) {
        HnLog.i(TAG, "handleSubMotionMsg screenDownFlag is " + screenDown);
        if (screenDown != mDozeService.getScreenDownFlag()) {
            mDozeService.notifySubMotionChange(screenDown);
        }
    }

    /**
     * Drops any queued rebuild and runs it now, on the caller's thread.
     */
    @Override
    public void updateWindow() {
        if (mMainHandler != null) {
            HnLog.i(TAG, "updateWindow update layout from fold or to phone or else");
            mMainHandler.removeCallbacks(mUpdateLayoutRunnable);
            mUpdateLayoutRunnable.run();
        }
    }

    /**
     * Hides at once whatever is visible (standby and/or clock), cancels the owner's ticker and
     * turns the screen OFF; the callers reach it when only the standby switch is on without
     * posture support.
     */
    @Override
    public void setNoAodAndNotSupportStyOff() {
        HnLog.i(TAG, "setOff no standby or aod STATE_OFF");
        boolean aodShow = mCurrentTargetView != null && mCurrentTargetView.isShown();
        boolean standbyShow = mCurrentStandbyTargetView != null && mCurrentStandbyTargetView.isShown();
        if (standbyShow) {
            scheduleStandbyTimeoutTask(true, true, false);
        }
        if (aodShow) {
            scheduleTimeoutTask(true, true, false);
        }
        if (mIsOwner) {
            TimeTicker timeTicker = mDozeService.getTimeTicker();
            if (timeTicker != null) {
                timeTicker.cancelTimeTicker(false);
            }

        }
        mDozeService.updateDozeScreenState(Display.STATE_OFF);
    }

    /**
     * Cancels a queued layout rebuild without running it.
     */
    @Override
    public void removeSetupView() {
        if (mMainHandler != null) {
            HnLog.i(TAG, "rm updateWindow update layout");
            mMainHandler.removeCallbacks(mUpdateLayoutRunnable);
        }
    }

    /**
     * 20 s mode restarts the ticker and schedules one standby tick 20 s ahead; always mode
     * schedules the normal ticker. The shared reschedule flag ends cleared in both modes.
     */
    private void setupStandbyTimeTicker() {
        HnLog.i(TAG, "setupStandbyTimeTicker");
        TimeTicker timeTicker = mDozeService.getTimeTicker();
        if(timeTicker == null){
            HnLog.w(TAG, "setupStandbyTimeTicker timeticker is null");
            return;
        }

        int standbyShowMode = CommonUtils.getStandByShowMode(mContext);
        HnLog.w(TAG, "setupStandbyTimeTicker standby Show mode =" + standbyShowMode);
        if (standbyShowMode == STANDBY_TYPE_20S) {
            CommonUtils.setAgainScheduleTimeTicker(true);
            timeTicker.cancelTimeTicker(false);
            timeTicker.shutdown();
            timeTicker.setup();
            CommonUtils.setAgainScheduleTimeTicker(false);
            timeTicker.scheduleStandByTimeTicker(System.currentTimeMillis() + STANDBY_TIMEDELAY);
        } else if (standbyShowMode == STANDBY_TYPE_ALWAYS) {
            HnLog.i(TAG, "setupStandbyTimeTicker scheduleTimeTicker");
            CommonUtils.setAgainScheduleTimeTicker(false);
            timeTicker.scheduleTimeTicker();
        } else {
            HnLog.w(TAG, "setupStandbyTimeTicker getStandbyDisplayMode error");
        }
    }

    /**
     * Event ids passed to onTapScreen; the face and eyes ids also select the big-data report and
     * the refresh trigger.
     */
    private interface AodShowEvent {
        int EVENT_TAPSHOW = 1001;
        int EVENT_FOLDSHOW = 1002;
        int EVENT_FACE_DETECT = 1003;
        int EVENT_EYES_DETECT = 1004;
        int EVENT_EYES_NOT_DETECT = 1005;
    }

}
