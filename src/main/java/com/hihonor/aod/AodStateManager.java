/*
 * Runs the always-on display lifecycle as a single shared instance. It decides whether the display
 * may start, tracks the panel state in mAmoledState, and drives entry and exit. enterAod moves a
 * normal panel to ALPMING_MODE and creates the clock view. updateAlpmMode then shows the view and
 * marks ALPMED_MODE through handleAlpmModeOn, and after the first draw onDrawEnd posts mRunnable
 * to apply the doze override. quitAod marks QUITING_MODE, runs stopAlpmMode and handleAlpmModeOff,
 * and drops the view. On sensor-hub devices the window steps return early and images go out
 * through SensorHubAodControl instead; fold display-mode changes and the aod_switch setting are
 * watched by content observers and passed on to registered listeners.
 */
package com.hihonor.aod;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Canvas;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.UserSwitchObserverEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.hardware.fingerprint.FingerprintManagerEx;
import com.hihonor.android.os.PowerManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.aod.doze.AodSwitchListener;
import com.hihonor.aod.doze.ApSolutionUtil;
import com.hihonor.aod.doze.FoldStateListener;
import com.hihonor.aod.framework.AodMessage;
import com.hihonor.aod.framework.MessageRouter;
import com.hihonor.aod.monitor.AodMonitorManager;
import com.hihonor.aod.monitor.BatteryController;
import com.hihonor.aod.monitor.ScheduledAlarmMonitor;
import com.hihonor.aod.settings.AODPreferenceManager;
import com.hihonor.aod.ui.AODBaseClockView;
import com.hihonor.aod.ui.widget.ConfigManager;
import com.hihonor.aod.utils.AnalogClockUtil;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.CoverCfg;
import com.hihonor.aod.utils.DisabledFeatureUtils;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.OsUtils;
import com.hihonor.aod.utils.ReflectUtil;
import com.hihonor.aod.utils.ScreenParaUtils;
import com.hihonor.aod.utils.SensorHubAodControl;
import com.hihonor.aod.utils.ThemeParserUtils;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.aod.utils.VolumeBarHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Adapter for different aod mode
 *
 */
public class AodStateManager implements AODBaseClockView.OnDrawListener {
    /**
     * Panel states kept in mAmoledState. isNormalState counts NORAML_MODE and QUITING_MODE as
     * normal, so ALPMING_MODE (set by enterAod) and ALPMED_MODE (set by handleAlpmModeOn) are the
     * two ALPM states.
     */
    public static final int NORAML_MODE = 0;
    public static final int ALPMED_MODE = 1;
    public static final int ALPMING_MODE = 2;
    public static final int QUITING_MODE = 3;
    private static final String TAG = "AodStateManager";
    /**
     * Panel node read through ReflectUtil.getAodState by isRevisedNormalState; a reading equal to
     * ALPMED_ON_WORK_STATE counts as working.
     */
    private static final String AOD_STATE_CMD = "/sys/class/graphics/fb0/alpm_function";
    private static final String AOD_POS_X = "PositionX";
    private static final String AOD_POS_Y = "PositionY";
    /**
     * System property read by getBacklightBrightness as a level on a 0..NORMALIZED_MAX_BRIGHTNESS
     * scale; in automatic mode it is rescaled to 0..255.
     */
    private static final String AOD_BACK_LIGHT_KEY = "sys.current_backlight";
    /**
     * Values stored in mCurrentAlpmMode by setAodState; ALPMED_OFF_MODE_STATE is the one value
     * setAodState will not store twice in a row.
     */
    private static final int ALPMED_OFF_MODE_STATE = 0;
    private static final int ALPMED_ON_WORK_STATE = 1;
    private static final int ALPMED_INVALIDE_STATE = -1;
    private static final int MSG_SCREEN_DISPLAY_MODE_CHANGED = 12;
    private static final int MSG_REENTER_AOD_DELAY = 13;
    /**
     * Secure setting whose integer (default 0) is passed as the second argument of
     * setGlobalSwitchState whenever this class turns the global switch on or off.
     */
    private static final String AOD_SCREEN_IDENTIFY = "aod_screen_identify";
    /**
     * Wait after the first completed draw before mRunnable applies the doze override.
     */
    private static final int DELAY_50MS = 50;
    /**
     * Passed as EXTRA_QUIT_AOD_REENTER_DELAY when a fold display-mode change forces the service to
     * quit, giving 2000 ms before it comes back.
     */
    private static final int REENTER_AOD_DELAY_MSEC = 2 * 1000;
    /**
     * Lower clamp in getBacklightBrightness; a manual brightness of 2, for example, is raised to
     * 4.
     */
    private static final int MIN_BRIGHTNESS_LEVEL = 4;
    // ディスプレイモード切り替え準備状態を保持する設定キー
    private static final String HN_FOLD_DISPLAY_CHNAGE_MODE = "hn_fold_display_mode_prepare";
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static AodStateManager sInstance;
    /**
     * Only the first line of this node is read, and it must carry both a blmin: and a blmax: field
     * for the panel range to be taken.
     */
    private static String PANEL_INFO_NODE = "/sys/class/graphics/fb0/panel_info";
    /**
     * Upper bound that checkNormalizedBrightnessRange accepts for the panel maximum, and the
     * divisor that rescales the backlight property in automatic mode.
     */
    private static final int NORMALIZED_MAX_BRIGHTNESS = 10000;
    /**
     * Fallback range (4..255) loaded by checkNormalizedBrightnessRange when the panel values are
     * missing or out of range.
     */
    private static final int NORMALIZED_DEFAULT_MAX_BRIGHTNESS = 255;
    private static final int NORMALIZED_DEFAULT_MIN_BRIGHTNESS = 4;
    private Context mContext = null;
    /**
     * One Binder made per instance, so each ReflectUtil.setDozeOverrideFromAod call passes the
     * same token.
     */
    private IBinder mBinder = new Binder();
    private PowerManager mPowerManager = null;
    private FingerprintManager mFingerprintManager;
    private FingerprintManagerEx mDFingerprintManager;
    private AODBaseClockView mAODBaseClockView = null;
    private AODPreferenceManager mAODPreferenceManager = null;
    /**
     * True until the first ALPM draw completes. While true, handleAlpmModeOn checks the pocket
     * state and mRunnable records the ALPM state once. handleAlpmModeOff, enterAod and a changed
     * level in updateAlpmMode(int) set it back to true.
     */
    private boolean mFirstShowView = true;
    private int mAodPosX;
    private int mAodPosY;
    /**
     * A copy-on-write set lets a callback remove itself, as mAlpmCallback does, while
     * handleAlpmModeOn or handleAlpmModeOff is still iterating; adding the same callback twice
     * keeps one entry.
     */
    private CopyOnWriteArraySet<AlpmCallback> mAlpmCallbacks = new CopyOnWriteArraySet<AlpmCallback>();
    /**
     * Last level given to updateAlpmMode(int); enterAod passes it back in, and refreshWindow hands
     * it to the view.
     */
    private int mBackLight = 1;
    /**
     * Current panel state, one of the four mode constants; setAmoledState is its only writer.
     */
    private int mAmoledState = NORAML_MODE;
    /**
     * Rebuilt from zero on every getAodMode call, so it only holds the most recent result.
     */
    private int mAodMode = 0;
    /**
     * Cache of the last value read by getFingerPrintMode.
     */
    private int mFpMode = 1;
    /**
     * 現在のalpmモード
     */
    private int mCurrentAlpmMode = ALPMED_INVALIDE_STATE;
    private int mCurrentCoordinateX;
    /**
     * Both start at -1, which checkNormalizedBrightnessRange rejects, so after construction they
     * hold either the panel range or the defaults.
     */
    private int mNormalizedMaxBrightness = -1;
    private int mNormalizedMinBrightness = -1;
    /**
     * Atomic so isTurboKeyMode can be read from any thread without taking the instance lock.
     */
    private AtomicBoolean mTurboKeyMode = new AtomicBoolean(false);
    /**
     * True only when setTurboKeyMode moved the timer switch from 0 to 1, so switching turbo off
     * resets only a timer it changed itself.
     */
    private boolean isTimerSwitchChanged = false;

    /**
     * 前回のディスプレイモード、次のモードと比較して状態変化を判定する
     */
    private int mLastDisplayMode = 0;
    /**
     * Set by the display-mode observer before it forces a quit. While it is true,
     * setupAodViewForSensorhub builds the image but does not send it; a successful send clears it.
     */
    private boolean isFoldDisplayModeChanged = false;
    /**
     * Plain lists; add methods skip duplicates, so each listener is told once per event.
     */
    private List<FoldStateListener> mFoldStateListeners = new LinkedList<>();
    private List<AodSwitchListener> mAodSwitchListeners = new LinkedList<>();
    // ディスプレイモード変更のコールバック
    private HwFoldScreenManagerEx.FoldDisplayModeListener mFoldDisplayModeListener =
            new HwFoldScreenManagerEx.FoldDisplayModeListener() {
                // Display mode 2 re-enters the service through AODService.enterAodService when the
                // UI is not stopped. Fold listeners get the new mode only under that same
                // not-stopped condition, which is read again after the enter call.
                @Override
                public void onScreenDisplayModeChange(int displayMode) {
                    HnLog.i(TAG, "onScreenDisplayModeChange displayMode:" + displayMode);
                    if (mContext == null) {
                        return;
                    }

                    if (displayMode == 2
                            && !UiUtils.getIsStop()) {
                        HnLog.i(TAG, "onScreenDisplayModeChange switch to main screen, and enter aod.");
                        AODService.enterAodService(mContext, null);
                    }
                    HnLog.i(TAG, " onScreenDisplayModeChange is stop : " + UiUtils.getIsStop());
                    if (!UiUtils.getIsStop()) {
                        notifyFoldStateChange(displayMode);
                    }
                }
            };

    // ディスプレイモード切り替え準備の設定値を監視する
    private ContentObserver mDisplayModeObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        // Runs on the main looper. Listeners first get the pre-change notice when the previous
        // mode was 1, or on outward-fold products with the UI running. Then the new value is read;
        // if it differs from the stored mode and AOD may be entered, the change flag is set and
        // the service is forced to quit and re-enter. For example, with the stored mode at 1 and a
        // new value of 2, the pre-change notice goes out and the quit follows.
        @Override
        public void onChange(boolean selfChange) {
            HnLog.i(TAG, "display mode observer mLastDisplayMode:" + mLastDisplayMode);
            if (mContext == null) {
                return;
            }

            if (mLastDisplayMode == 1 || (ScreenParaUtils.isOutwardFoldProduct() && !UiUtils.getIsStop())) {
                notifyFoldPreStateChange();
            }
            int nextDisplayMode = Settings.Global.getInt(mContext.getContentResolver(),
                    HN_FOLD_DISPLAY_CHNAGE_MODE, 0);
            if (mLastDisplayMode != nextDisplayMode && isAODReadyToEnter()) {
                setFoldScreenDisplayModeChanged(true);
                handleScreenDisplayModeChanged();
            }
            HnLog.i(TAG, "display mode observer mLastDisplayMode:"
                    + mLastDisplayMode + " nextDisplayMode:" + nextDisplayMode);
            // Stored only after the comparison above, so the next callback compares against this
            // value.
            mLastDisplayMode = nextDisplayMode;
        }
    };
    /**
     * Created on the first registerAodSwitchObserver call and set back to null once the last
     * listener is removed.
     */
    private ContentObserver mAodSwitchObserver = null;
    private Runnable mRunnable = new Runnable() {
        // Posted by onDrawEnd and removed by stopAlpmMode, so it cannot fire after exit has begun.
        // On the first draw after entry it records ALPMED_INVALIDE_STATE with the current
        // backlight; on every run it then applies the doze override with state 4 and brightness 0.
        @Override
        public void run() {
            if (mFirstShowView) {
                setAodState(ALPMED_INVALIDE_STATE, mBackLight);
                HnLog.i(TAG, "mBackLight = " + mBackLight);
            }

            // Cleared here so later draws in the same session skip the setAodState step.
            mFirstShowView = false;
            setDozeOverrideFromAod(4, 0);

            HnLog.i(TAG, "ALPM=E6:handleAlpmModeOn onDraw END");
        }
    };
    /**
     * One-shot callback registered by updateAlpmMode and quitAod. On mode-on it refreshes the
     * window, and on mode-off it dismisses it. It unregisters itself in both cases, so every
     * transition needs a fresh registration, and the copy-on-write set keeps the removal from
     * breaking the loop that is calling it.
     */
    private AlpmCallback mAlpmCallback = new AlpmCallback() {
        @Override
        public void onAlpmModeOn() {
            HnLog.i(TAG,"ALPM=E4.onTimeChanged onAlpmReady");
            refreshWindow();
            HnLog.i(TAG,"E13.set AmoledState : ALPM_MODE");
            unregeditAlpmCallback(this);
        }

        @Override
        public void onAlpmModeOff() {
            dismissWindow();
            HnLog.i(TAG,"set AmoledState : NORAML_MODE");
            unregeditAlpmCallback(this);
        }
    };

    /**
     * AodStateManager constructor
     * 
     */
    private AodStateManager(Context context) {
        // Prefers the application context so the singleton does not keep a shorter-lived context;
        // it falls back to the given one when that is null.
        mContext = context.getApplicationContext();
        if (mContext == null) {
            mContext = context;
        }
        mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // The single-fingerprint manager is fetched here only on sensor-hub devices;
        // isFingerpritEnabled fetches it on first use otherwise.
        if (CommonUtils.getSupportSensorHub()) {
            mFingerprintManager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
        }
        mAODPreferenceManager = new AODPreferenceManager(mContext);
        try {
            // User-switch handling is posted to the background handler, so handleUserSwitched runs
            // there rather than inside the observer callback.
            ActivityManagerEx.registerUserSwitchObserver(new UserSwitchObserverEx() {
                @Override
                public void onUserSwitchComplete(int newUserId) {
                    GlobalContext.getBackgroundHandler().post(() -> handleUserSwitched());
                }
            }, "AodStateManager");
        } catch (RemoteException e) {
            // A failed registration is only logged; construction goes on without user-switch
            // handling.
            HnLog.e(TAG, "AodStateManager RemoteException", e);
        }

        // The panel brightness range is loaded only on devices with neither the sensor-hub nor the
        // AP solution.
        if (!CommonUtils.getSupportSensorHub() && !ApSolutionUtil.isSupportApSolution()) {
            getNormalizedBrightnessRange();
        }

        // The settings observer and the fold display-mode listener are registered only on foldable
        // screens that support reconstruction, so on other devices neither fold path ever runs.
        if (ScreenParaUtils.isFoldableScreen()
                && CommonUtils.isSupportReconstruction()) {
            registerDisplayModeObserver();

            // ディスプレイモード変更のリスナーを登録する
            HwFoldScreenManagerEx.registerFoldDisplayMode(mFoldDisplayModeListener);
        }
    }
    /**
     * 折り畳み状態変化のリスナーを追加する
     * 
     */
    public void addFoldStateListener(FoldStateListener foldStateListener) {
        // The contains check means a listener added twice is still told only once.
        if (!mFoldStateListeners.contains(foldStateListener)) {
            mFoldStateListeners.add(foldStateListener);
        }
    }
    /**
     * 折り畳み状態変化のリスナーを削除する
     * 
     */
    public void removeFoldStateListener(FoldStateListener foldStateListener) {
        // A null argument is ignored here.
        if (foldStateListener == null) {
            return;
        }

        if (mFoldStateListeners.contains(foldStateListener)) {
            mFoldStateListeners.remove(foldStateListener);
        }
    }
    /**
     * 折り畳み状態変化のリスナーをすべて削除する
     * 
     */
    public void clearFoldStateListeners() {
        mFoldStateListeners.clear();
    }
    /**
     * 折り畳み状態の変化前をリスナーに通知する
     * 
     */
    public void notifyFoldPreStateChange() {
        // Listeners are called in insertion order on the caller's thread. A callback must not add
        // or remove fold listeners, because the LinkedList iterator fails fast on such a change.
        Iterator<FoldStateListener> iterator = mFoldStateListeners.iterator();
        while (iterator.hasNext()) {
            FoldStateListener foldStateListener = iterator.next();
            foldStateListener.onFoldPreStateChange();
        }
    }
    /**
     * 折り畳み状態の変化をリスナーに通知する
     * 
     */
    public void notifyFoldStateChange(int displayMode) {
        // Same iteration rule as the pre-change notice: insertion order, and no changes to the
        // list from inside a callback.
        Iterator<FoldStateListener> iterator = mFoldStateListeners.iterator();
        while (iterator.hasNext()) {
            FoldStateListener foldStateListener = iterator.next();
            foldStateListener.onFoldStateChange(displayMode);
        }
    }
    /**
     * 屏幕折叠情况
     * 
     */
    public void setFoldScreenDisplayModeChanged(boolean changed) {
        // Read by setupAodViewForSensorhub to hold back one image send while the fold display mode
        // is changing.
        isFoldDisplayModeChanged = changed;
    }
    /**
     * ディスプレイモードの監視を登録する
     * 
     */
    private void registerDisplayModeObserver() {
        if (mContext == null) {
            return;
        }
        // The baseline is read before registering, so the first onChange compares against the
        // value at registration time; the observer also watches descendant URIs.
        mLastDisplayMode = Settings.Global.getInt(mContext.getContentResolver(), HN_FOLD_DISPLAY_CHNAGE_MODE, 0);
        mContext.getContentResolver().registerContentObserver(
                Settings.Global.getUriFor(HN_FOLD_DISPLAY_CHNAGE_MODE), true, mDisplayModeObserver);
        HnLog.i(TAG, "register display mode listener and observer done, mLastDisplayMode:" + mLastDisplayMode);
    }
    /**
     * シングルトンを取得
     * 
     */
    public static synchronized AodStateManager getInstance(Context context) {
        // The class lock makes concurrent first calls build one instance; later calls ignore their
        // context argument.
        if (sInstance == null) {
            sInstance = new AodStateManager(context);
        }
        return sInstance;
    }
    /**
     * ALPMモードの設定
     * 
     */
    private void setAodState(int hnDozeFeatureState, int alpmState) {
        // Bookkeeping only: alpmState goes into mCurrentAlpmMode, and hnDozeFeatureState is only
        // logged. A repeat of ALPMED_OFF_MODE_STATE is rejected; for example, current 0 and new 0
        // returns early, while current -1 and new 0 stores 0. Without a power manager nothing is
        // stored.
        if (mPowerManager != null) {
            HnLog.i(TAG,"ALPM= setAodState, globalState=" + hnDozeFeatureState + " alpmMode" + alpmState);

            if (mCurrentAlpmMode == alpmState && mCurrentAlpmMode == ALPMED_OFF_MODE_STATE) {
                HnLog.w(TAG,"ALPM= setAodState, do not ALPM_MODE_ALPM_INIT repeat!");
                return;
            }

            mCurrentAlpmMode = alpmState;
        }
    }
    /**
     * 画面状態と明るさを設定
     * 
     */
    public void setDozeOverrideFromAod(int displayState, int brightness) {
        // Forwarded to ReflectUtil together with mBinder only on non-sensor-hub devices; otherwise
        // it just logs.
        if (mPowerManager != null) {
            HnLog.i(TAG,"ALPM= setDozeOverrideFromAod, screenState=" + displayState);
            if (!CommonUtils.getSupportSensorHub()) {
                ReflectUtil.setDozeOverrideFromAod(displayState, brightness, mBinder);
            }
        }
    }
    /**
     * ALPM 状態を設定
     * 
     */
    public void setAodAlpmState(int globalState) {
        // Like the doze override, this reaches ReflectUtil only without a sensor hub and when a
        // power manager exists.
        if (mPowerManager != null) {
            HnLog.i(TAG,"setAodAlpmState, state=" + globalState);
            if (!CommonUtils.getSupportSensorHub()) {
                ReflectUtil.setAodAlpmState(globalState);
            }
        }
    }
    /**
     * aodViewの初回描画
     * 
     */
    public void setFirstShowView(boolean firstShowView) {
        // Uses the same monitor as handleAlpmModeOn, handleAlpmModeOff and the view accessors, so
        // the flag does not change in the middle of those methods.
        synchronized (this) {
            mFirstShowView = firstShowView;
        }
    }
    /**
     * ALPMモードに入った後の処理
     * 
     */
    public void handleAlpmModeOn() {
        synchronized (this) {
            HnLog.i(TAG,"ALPM=E5:handleAlpmModeOn");
            // The path depends on the first-show flag and the pocket state. On the first show with
            // the device in a pocket, the service quits instead of drawing. Otherwise callbacks
            // run, the panel becomes ALPMED_MODE and the view is told to report its next draw.
            if (!mFirstShowView || !(AodMonitorManager.getInstance(mContext).isInPocket())) {
                if (mFirstShowView) {
                    // Only the first show of a session records ALPMED_OFF_MODE_STATE; a repeat is
                    // rejected inside setAodState in any case.
                    setAodState(1, ALPMED_OFF_MODE_STATE);
                }

                for (AlpmCallback callback : mAlpmCallbacks) {
                    callback.onAlpmModeOn();
                }

                setAmoledState(ALPMED_MODE);

                // Re-entering the same monitor is allowed in Java, so this inner block adds
                // nothing beyond the outer lock.
                synchronized (this) {
                    if (mAODBaseClockView != null) {
                        // Registering as the draw listener is what leads to onDrawEnd and then
                        // mRunnable after the next frame.
                        mAODBaseClockView.setOnDrawListener(AodStateManager.this);
                    }
                }
            } else {
                HnLog.i(TAG,"ALPM=E5:handleAlpmModeOn isOverDownOrInPocket quitAodService");
                // Both extras are set to 1 for a quit caused by the pocket check, the same values
                // handleScreenDisplayModeChanged sends.
                Bundle data = new Bundle();
                data.putInt("EXTRA_QUIT_AOD_SCREEN_STATE", 1);
                data.putInt("EXTRA_AOD_MONITOR_STATE", 1);
                AODService.quitAodService(mContext, data);
            }
        }
    }
    @Override
    public void onDrawEnd(Canvas canvas) {
        // The listener is cleared right after the post, so mRunnable is queued once per
        // draw-listener registration rather than on every frame.
        GlobalContext.getBackgroundHandler().postDelayed(mRunnable, DELAY_50MS);
        synchronized (this) {
            if (mAODBaseClockView != null) {
                mAODBaseClockView.setOnDrawListener(null);
            }
        }
    }
    public synchronized void handleAlpmModeOff(boolean screenOn) {
        // The calls below leave mCurrentAlpmMode at 2. The -1 step first lets the following
        // ALPMED_OFF_MODE_STATE call through even if the previous value was already 0, and the
        // last call stores 2.
        HnLog.i(TAG,"ALPM=Q4 handleAlpmModeOff screenOn=" + screenOn);

        setAodState(0, ALPMED_INVALIDE_STATE);
        setAodState(-1, ALPMED_OFF_MODE_STATE);

        // Callbacks registered before exit, such as mAlpmCallback from quitAod, dismiss the window
        // here and then unregister themselves.
        for (AlpmCallback callback : mAlpmCallbacks) {
            callback.onAlpmModeOff();
        }

        setAodState(-1, 2);
        // The flags are reset so the next entry takes the first-show path again.
        mFirstShowView = true;
        setAmoledState(NORAML_MODE);
        setAodAlpmState(1);
        // The off-state doze override is applied only when the screen stays off; a screen-on exit
        // has already set the on state in stopAlpmMode.
        if (!screenOn) {
            setDozeOverrideFromAod(1, 0);
            HnLog.i(TAG,"ALPM=Q5 handleAlpmModeOff end with screenOn=" + screenOn);
        }
    }

    /**
     * スタンバイ表示のサービスを起動できるかどうかを判別
     * 
     */
    public boolean isStandbyReadyToEnter() {
        // Checks run in order and the first one that fails returns false. The platform checks
        // match isAODReadyToEnter, but there are no fingerprint or charge shortcuts; the hover
        // standby switch, battery and power-save checks decide instead.
        if (mContext == null || CommonUtils.isDeviceRemoteLocked(mContext)) {
            HnLog.i(TAG, "Context is null or DeviceRemoteLocked, not start service.");
            return false;
        }
        if (!CommonUtils.isDeviceProvisioned(mContext)) {
            HnLog.i(TAG, "Device is in start up guide process now, not start service.");
            return false;
        }

        if (!CommonUtils.getSupportSensorHub() && !ApSolutionUtil.isSupportApSolution()) {
            return false;
        }
        if (mPowerManager.isInteractive()) {
            HnLog.i(TAG, "Now screen is on, not start service.");
            return false;
        }
        if (!CommonUtils.isCoverOpen()) {
            HnLog.i(TAG, "Now is in cover, not start service.");
            return false;
        }
        if (CommonUtils.isVRmode(mContext)) {
            HnLog.i(TAG, "Now is in VR mode, not start service.");
            return false;
        }
        if (!isHoverStandbySwitchOpen()) {
            HnLog.i(TAG, "standby switch is off, not start service.");
            return false;
        }

        if (isLowBattery()) {
            HnLog.i(TAG, "Battery is low, not start service.");
            return false;
        }
        if (isSuperPowerSavedMode()) {
            HnLog.i(TAG, "Now is in power saved mode, not start service.");
            return false;
        }
        return true;
    }
    /**
     * standby機能設定がオンになっているかどうかを確認
     * 
     */
    public boolean isHoverStandbySwitchOpen() {
        // Devices without hover standby support report off whatever value is stored.
        if (mAODPreferenceManager == null || !CommonUtils.isSupportHoverStandby()) {
            HnLog.i(TAG, "isStandbySwitchOpen() mAODPreferenceManager is null");
            return false;
        }

        return mAODPreferenceManager.getGlobalStandbySwitchState() == 1;
    }
    /**
     * ホバータップ機能設定が開いているかどうかを確認
     * 
     */
    public boolean isHoverStandbyTapSwitchOpen() {
        if (mAODPreferenceManager == null || !CommonUtils.isSupportHoverStandby()) {
            HnLog.i(TAG, "isStandbySwitchOpen() mAODPreferenceManager is null");
            return false;
        }
        // Tap mode also needs standby display mode 1 on top of the standby switch being on.
        return mAODPreferenceManager.getGlobalStandbySwitchState() == 1
                && mAODPreferenceManager.getStandbyDisplayMode() == 1;
    }
    /**
     * ディスプレイモードの変更、AodServiceを再入力
     * 
     */
    private void handleScreenDisplayModeChanged() {
        // Quits first with a re-enter delay, then refreshes the cached screen size and recreates
        // the virtual display, so the next entry uses the new screen's geometry.
        if (mContext == null) {
            HnLog.e(TAG, "handleScreenDisplayModeChanged mContext is null");
            return;
        }
        HnLog.i(TAG, "handleScreenDisplayModeChanged quitAodService.");
        // Both quit extras are set to 1, and the delay extra asks for re-entry after
        // REENTER_AOD_DELAY_MSEC.
        Bundle data = new Bundle();
        data.putInt("EXTRA_QUIT_AOD_SCREEN_STATE", 1);
        data.putInt("EXTRA_AOD_MONITOR_STATE", 1);
        data.putInt("EXTRA_QUIT_AOD_REENTER_DELAY", REENTER_AOD_DELAY_MSEC);
        AODService.quitAodService(mContext, data);

        ScreenParaUtils.updateScreenSize(mContext);
        AodDisplayManager.getInstance(mContext).recreateVirtualDisplay();
    }
    private void setSwitchClosedForNotOwner() {
        // Clears both the global switch and the timer switch; used when a non-owner user becomes
        // current.
        if (mAODPreferenceManager == null) {
            return;
        }

        mAODPreferenceManager.setGlobalSwitchState(0, OsUtils.getSecurityInt(mContext, AOD_SCREEN_IDENTIFY, 0));
        mAODPreferenceManager.setTimerSwitchState(0);
    }

    private void handleUserSwitched() {
        if (mContext == null) {
            HnLog.e(TAG, "handleUserSwitched mContext is null");
            return;
        }
        HnLog.w(TAG, "handleUserSwitched: " + OsUtils.getCurrentUser());
        // Switches are forced off only on sensor-hub devices with color AOD when the new user is
        // not user 0.
        if (CommonUtils.getSupportSensorHub()
                && OsUtils.getCurrentUser() != 0 && CommonUtils.IS_COLOR_AOD_ENABLE) {
            setSwitchClosedForNotOwner();
        }
    }

    public void updateAlpmMode() {
        // With the screen interactive it quits with screen state 0 instead of updating. It goes on
        // only in an ALPM state, and the callback is registered before handleAlpmModeOn so that
        // the window gets refreshed. Sensor-hub devices then resume their AOD.
        HnLog.i(TAG,"ALPM=E4 updateAlpmMode()");
        if (mPowerManager.isInteractive()) {
            Bundle data = new Bundle();
            data.putInt("EXTRA_QUIT_AOD_SCREEN_STATE", 0);
            AODService.quitAodService(mContext, data);
            HnLog.i(TAG,"ALPM=E4 updateAlpmMode() quit AOD because of PowerON");
            return;
        }
        if (!isAlpmState()) {
            return;
        }
        // Registration has to come before handleAlpmModeOn, which is where the callbacks run.
        regeditAlpmCallback(mAlpmCallback);

        // The doze override is applied before the window is shown and the mode-on handling runs.
        setDozeOverrideFromAod(3, 0);
        showWindow();
        handleAlpmModeOn();
        if (CommonUtils.getSupportSensorHub()) {
            SensorHubAodControl.resumeSensorHubAod(TAG);
        }
    }

    public void updateAlpmMode(int light) {
        // A new backlight level restarts the first-show path, so mRunnable records the state again
        // after the next draw. For example, a change from 10 to 20 sets the flag, while a repeated
        // 20 leaves it alone. There is no interactive check here, unlike the no-argument form.
        HnLog.i(TAG,"ALPM=E4 updateAlpmMode = getAmoledState()="
                + getAmoledState() + " light=" + light);
        if (!isAlpmState()) {
            return;
        }

        regeditAlpmCallback(mAlpmCallback);
        setDozeOverrideFromAod(3, 0);

        if (mBackLight != light) {
            setFirstShowView(true);
        }
        mBackLight = light;

        showWindow();
        handleAlpmModeOn();
    }

    public void regeditAlpmCallback(AlpmCallback callback) {
        // Backed by a copy-on-write set, so a duplicate add keeps one entry and it may be called
        // while callbacks are being run.
        mAlpmCallbacks.add(callback);
    }

    public void unregeditAlpmCallback(AlpmCallback callback) {
        mAlpmCallbacks.remove(callback);
    }

    private void stopAlpmMode(boolean screenOn) {
        // Removes any pending mRunnable so a late first-draw override cannot follow the exit. A
        // screen-on exit sets state 2 with the current backlight; otherwise state 3 with
        // brightness 0. The view is then removed and cleared, so the next enterAod creates a new
        // one.
        HnLog.i(TAG, "stopAlpmMode screenOn=" + screenOn);
        GlobalContext.getBackgroundHandler().removeCallbacks(mRunnable);
        if(screenOn) {
            setDozeOverrideFromAod(2 , getBacklightBrightness(getBrightnessMode()));
        } else {
            setDozeOverrideFromAod(3, 0);
        }
        handleAlpmModeOff(screenOn);

        synchronized (this) {
            if (mAODBaseClockView != null) {
                // The fake view is removed before the reference is dropped under the lock, so
                // other view methods find null and do nothing.
                mAODBaseClockView.removeFakeView();
                mAODBaseClockView = null;
            }
        }
    }
    /**
     * AODを終了する。終了しない場合はfalseを返す
     * 
     */
    public synchronized boolean quitAod(boolean screenOn, int stopState) {
        HnLog.i(TAG, "ALPM=Q3 QquitAod getAmoledState=" + getAmoledState());
        // On sensor-hub devices with the cover open, a screen-off exit asks for an image refresh
        // through the message router, while a screen-on exit pauses the sensor hub instead.
        if (CommonUtils.getSupportSensorHub() && CommonUtils.isCoverOpen()) {
            if (!screenOn) { // 灭屏退出AOD更新图片
                updateBitmapForSensorHubAsync(true, false);
            } else {
                // 亮屏退出AOD不更新图片
                SensorHubAodControl.pauseSensorHubAOD();
            }
        }

        // Without a sensor hub it refuses to quit and returns false when the panel is normal and
        // the node does not report working; sensor-hub devices always go on.
        if (!CommonUtils.getSupportSensorHub() && !isAlpmState() && !isRevisedNormalState()) {
            HnLog.e(TAG, "now amoled = NORAML_MODE, do not quit aod");
            return false;
        }

        setAmoledState(QUITING_MODE);
        // Registered so the callback loop in handleAlpmModeOff dismisses the window.
        regeditAlpmCallback(mAlpmCallback);
        stopAlpmMode(screenOn);

        // A stopState of 1 pauses the monitors; any other value stops them.
        if (stopState == 1) {
            AodMonitorManager.getInstance(mContext).pauseMonitor();
        } else {
            AodMonitorManager.getInstance(mContext).stopMonitor();
        }
        return true;
    }

    /**
     * ターボキーモードを設定
     * 
     */
    public void setTurboKeyMode(boolean turboKeyMode) {
        // Turning on forces the global switch to 1 and, if the timer switch was 0, sets it to 1,
        // which isAodSwitchOpenOfAllDay treats as all day. Turning off sets the global switch to 0
        // whatever it was before, and puts the timer back to 0 only if this method had raised it.
        // For example, timer 0 becomes 1 on entry and returns to 0 on exit.
        HnLog.i(TAG, "turbokey mode turns " + (turboKeyMode ? "on" : "off"));
        if (turboKeyMode) {
            mAODPreferenceManager.setGlobalSwitchState(1,
                    OsUtils.getSecurityInt(mContext, AOD_SCREEN_IDENTIFY,
                            0));
            if (mAODPreferenceManager.getTimerSwitchState() == 0) {
                mAODPreferenceManager.setTimerSwitchState(1);
                isTimerSwitchChanged = true;
            }
        } else {
            mAODPreferenceManager.setGlobalSwitchState(0,
                    OsUtils.getSecurityInt(mContext, AOD_SCREEN_IDENTIFY,
                            0));
            if (isTimerSwitchChanged) {
                mAODPreferenceManager.setTimerSwitchState(0);
                isTimerSwitchChanged = false;
            }
        }

        // The mode flag is stored last, after the switch settings are written.
        mTurboKeyMode.set(turboKeyMode);
    }

    /**
     * ターボキーモードの状態を取得
     * 
     */
    public boolean isTurboKeyMode() {
        return mTurboKeyMode.get();
    }
    /**
     * 自動調整時の背面光度を取得
     * 
     */
    private int getAutomicBacklightBrightness() {
        // Starts from the default brightness setting and replaces it with the lux-based value. Any
        // error leaves the default in place, and the catch-all branch also catches Errors.
        HnLog.i(TAG, "getAutomicBacklightBrightness begin");
        // デフォルトの画面の明るさ
        int screenBrightness = PowerManagerEx.getDefaultScreenBrightnessSetting(mPowerManager);
        try {
            // 環境光センサーの値から画面の明るさを求める
            AutomaticBrightnessController brightnessController = new AutomaticBrightnessController();
            screenBrightness = brightnessController.translateLuxToAutoBrightness(
                    AodMonitorManager.getInstance(mContext).getLightSensorValue());
        } catch (ArrayIndexOutOfBoundsException e) {
            HnLog.e(TAG, "getAutomicBacklightBrightness ArrayIndexOutOfBoundsException", e);
        } catch (IllegalArgumentException e) {
            HnLog.e(TAG, "getAutomicBacklightBrightness IllegalArgumentException", e);
        } catch (Throwable e) {
            HnLog.i(TAG, "getAutomicBacklightBrightness AutomaticBrightnessController error");
        }
        HnLog.i(TAG, "getAutomicBacklightBrightness screenBrightness=" + screenBrightness);
        return screenBrightness;
    }

    /**
     * 手動設定の背面光度を取得
     * 
     */
    private int getManualBacklightBrightness() {
        HnLog.i(TAG, "getManualBacklightBrightness begin");
        // Reads the screen_brightness system setting, with the platform default brightness as
        // fallback.
        int defaultValue = PowerManagerEx.getDefaultScreenBrightnessSetting(mPowerManager);
        int screenBrightness = OsUtils.getSystemInt(mContext,
                "screen_brightness",
                defaultValue);
        HnLog.i(TAG, "getManualBacklightBrightness screenBrightness=" + screenBrightness);
        return screenBrightness;
    }
    /**
     * 現在の背景ライト強度を取得
     * 
     */
    private int getBacklightBrightness(int brightnessMode) {
        // Sensor-hub devices get 0 with no clamping. In automatic mode the property is rescaled,
        // for example 5000 * 255 / 10000 = 127.5, which rounds to 128; a result of 0 or less falls
        // back to the lux-based value. Manual mode reads the setting. The result is then clamped
        // below at 4.
        int currentLightValue = 0;
        if (CommonUtils.getSupportSensorHub()) {
            HnLog.i(TAG, "getBacklightBrightness return for sensorhub solution");
            return currentLightValue;
        }

        float brightness = (float) SystemPropertiesEx.getInt(AOD_BACK_LIGHT_KEY, 0);
        if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            float newBrightness = (255 * brightness) / NORMALIZED_MAX_BRIGHTNESS;
            currentLightValue = Math.round(newBrightness);
            HnLog.i(TAG, "getBacklightBrightness, brightness : " + newBrightness
                    + ", currentLightValue : " + currentLightValue);
            if (currentLightValue <= 0) {
                currentLightValue = getAutomicBacklightBrightness();
            }
        } else {
            currentLightValue = getManualBacklightBrightness();
        }

        if (currentLightValue < MIN_BRIGHTNESS_LEVEL) {
            currentLightValue = MIN_BRIGHTNESS_LEVEL;
        }

        // Values above getBrightnessOn are replaced by the maximum brightness setting, not by
        // getBrightnessOn itself.
        if (currentLightValue > PowerManagerEx.getBrightnessOn()) {
            currentLightValue = PowerManagerEx.getMaximumScreenBrightnessSetting(mPowerManager);
        }

        return currentLightValue;
    }

    /**
     * 現在の背景ライトモードを取得
     * 
     */
    private int getBrightnessMode() {
        // A missing setting yields 0, the platform's manual mode, so getBacklightBrightness takes
        // the manual path.
        return OsUtils.getSystemInt(mContext, "screen_brightness_mode", 0);
    }

    /**
     * ノードのAOD状態が動作中かどうかを取得
     * 
     */
    public boolean isRevisedNormalState() {
        // Where getAodState falls back to mAmoledState, this compares the panel state with 1, so
        // it is true exactly in ALPMED_MODE.
        return (getAodState(AOD_STATE_CMD) == ALPMED_ON_WORK_STATE);
    }

    /**
     * パネルが通常状態かどうかを取得
     * 
     */
    public boolean isNormalState() {
        // QUITING_MODE counts as normal, so a quit in progress lets enterAod start a new session.
        return getAmoledState() == NORAML_MODE || getAmoledState() == QUITING_MODE;
    }

    /**
     * ノードからAODモードの状態を取得
     * 
     */
    private int getAodState(String file) {
        // Sensor-hub devices, and any instance without a power manager, never read the node.
        if (mPowerManager == null || CommonUtils.getSupportSensorHub()) {
            return mAmoledState;
        }
        return ReflectUtil.getAodState(file);
    }

    /**
     * ALPM状態かどうかを取得
     * 
     */
    public boolean isAlpmState() {
        // True only in ALPMING_MODE or ALPMED_MODE.
        return !(isNormalState());
    }

    /**
     * パネルの状態を取得
     * 
     */
    public int getAmoledState() {
        return mAmoledState;
    }

    /**
     * 前回のディスプレイモードを取得
     * 
     */
    public int getLastDisplayMode() {
        return mLastDisplayMode;
    }
    /**
     * パネルの状態を設定
     * 
     */
    public void setAmoledState(int amoledState) {
        // No range check; callers pass one of the four mode constants.
        mAmoledState = amoledState;
    }

    /**
     * AOD状態に入る
     * 
     */
    public synchronized boolean enterAod() {
        // Sets ALPM state 0 first. From a normal panel it moves to ALPMING_MODE, starts the
        // monitors on non-sensor-hub devices, and creates the window, returning true. If the panel
        // is already in an ALPM state, it reruns updateAlpmMode with the last backlight and
        // returns false.
        setAodAlpmState(NORAML_MODE);
        HnLog.i(TAG, "ALPM=E3: enterAod getAmoledState()=" + getAmoledState());
        if (isNormalState()) {
            HnLog.i(TAG, "now is normal mode, can enter Aod");
            setAmoledState(ALPMING_MODE);
            if (!CommonUtils.getSupportSensorHub()) {
                AodMonitorManager.getInstance(mContext).startMonitor();
            }
            setFirstShowView(true);
            HnLog.i(TAG, "now screen is off");
            createWindow();
            return true;
        } else {
            setFirstShowView(true);
            // updateAlpmMode(int) returns at once unless the panel is in an ALPM state, and this
            // branch is only reached in one.
            updateAlpmMode(mBackLight);
            HnLog.i(TAG, "now screen is on or amoled = ALPM_MODE, do not enter aod");
            return false;
        }
    }

    //开始调用AOD的窗体，绘制AOD界面
    private void showWindow() {
        // Like the other window helpers, it does nothing on sensor-hub devices or while the view
        // is null, and it takes the instance monitor to read the view.
        if (CommonUtils.getSupportSensorHub()) {
            HnLog.i(TAG, "showWindow return for sensorhub solution");
            return;
        }
        HnLog.i(TAG, "show window");
        synchronized (this) {
            if (mAODBaseClockView != null) {
                mAODBaseClockView.show();
            }
        }
    }

    /**
     * aodViewが作成されていない場合は、作成する
     * 
     */
    private void createWindow() {
        if (CommonUtils.getSupportSensorHub()) {
            HnLog.i(TAG, "createWindow return for sensorhub solution");
            return;
        }
        HnLog.i(TAG, "create window");
        synchronized (this) {
            if (mAODBaseClockView == null) {
                // The view is built at most once per session; stopAlpmMode nulls it so the next
                // entry builds a new one.
                mAODBaseClockView = AODBaseClockView.createViewType(mContext, 1);
                mAODBaseClockView.create();
            }
        }
    }

    private void dismissWindow() {
        if (CommonUtils.getSupportSensorHub()) {
            HnLog.i(TAG, "dismissWindow return for sensorhub solution");
            return;
        }
        HnLog.i(TAG, "dismiss window");
        synchronized (this) {
            if (mAODBaseClockView != null) {
                mAODBaseClockView.dismiss();
            }
        }
    }

    private void refreshWindow() {
        if (CommonUtils.getSupportSensorHub()) {
            HnLog.i(TAG, "refreshWindow return for sensorhub solution");
            return;
        }
        HnLog.i(TAG, "refresh window");
        synchronized (this) {
            if (mAODBaseClockView != null) {
                // The view is refreshed with the last stored backlight level.
                mAODBaseClockView.refresh(mBackLight);
            }
        }
    }
    /**
     * 表示モードが1または2で低電力の場合、時刻更新を止める
     * 
     */
    public boolean isAODCancelTimeTicker(){
        // Only display modes 1 and 2 stop the ticker, and then only on low battery; with no
        // preference manager the ticker stays on.
        boolean isAODCancelTimeTick = false;
        if(mAODPreferenceManager != null){
            int displayMode=mAODPreferenceManager.getDisplayMode();
            if ((displayMode == 1 || displayMode == 2) && isLowBattery())
                isAODCancelTimeTick = true;
        }
        return isAODCancelTimeTick;
    }
    /**
     * スタンバイ表示モードが0で低電力の場合、時刻更新を止める
     * 
     */
    public boolean isStandbyCancelTimeTicker(){
        // Standby counterpart: display mode 0 together with low battery stops the ticker.
        boolean isStandbyCancelTimeTicker = false;
        if(mAODPreferenceManager != null){
            int standbyDisplayMode=mAODPreferenceManager.getStandbyDisplayMode();
            if (standbyDisplayMode == 0 && isLowBattery())
                isStandbyCancelTimeTicker = true;
        }
        return isStandbyCancelTimeTicker;
    }

    /**
     * AODのサービスを起動できるかどうかを判別
     * 
     */
    public boolean isAODReadyToEnter() {
        // Calls with false, so the fingerprint, volume-bar and charge shortcuts apply.
        return isAODReadyToEnter(false);
    }

    /**
     * AODのサービスを起動できるかどうかを判別
     * enterImmediatelyがtrueの場合、指紋・音量バー・充電表示による即時起動の判定を行わない
     * 
     */
    public boolean isAODReadyToEnter(boolean enterImmediately) {
        // Checks run in order. After the platform checks, the fingerprint, volume-bar and charge
        // shortcuts return true before the switch, battery and power-save checks, so a device with
        // in-screen fingerprint enabled enters even with the switch off or the battery low.
        // Passing true skips those shortcuts.
        if (mContext == null || CommonUtils.isDeviceRemoteLocked(mContext)) {
            HnLog.i(TAG, "Context is null or DeviceRemoteLocked, not start service.");
            return false;
        }
        if (!CommonUtils.isDeviceProvisioned(mContext)) {
            HnLog.i(TAG, "Device is in start up guide process now, not start service.");
            return false;
        }
        if (!CommonUtils.getSupportSensorHub() && !ApSolutionUtil.isSupportApSolution()) {
            return false;
        }
        if (mPowerManager.isInteractive()) {
            HnLog.i(TAG, "Now screen is on, not start service.");
            return false;
        }
        if (!CommonUtils.isCoverOpen()) {
            HnLog.i(TAG, "Now is in cover, not start service.");
            return false;
        }
        if (CommonUtils.isVRmode(mContext)) {
            HnLog.i(TAG, "Now is in VR mode, not start service.");
            return false;
        }

        int mCurrentUserIdForAod = OsUtils.getCurrentUser();
        // The fingerprint shortcut comes before the mode check, so it holds even when getAodMode
        // would return 0.
        if (isFingerpritEnabled(mCurrentUserIdForAod) && !enterImmediately) {
            HnLog.i(TAG, "Need enter AOD as soon as finger print is enabled!");
            return true;
        }

        // getAodMode recomputes and overwrites mAodMode here. On reconstruction or AP-solution
        // devices a mode of 0 stops entry.
        int aodMode = getAodMode(OsUtils.getCurrentUser());
        if (aodMode == 0 && (CommonUtils.isSupportReconstruction()
                || ApSolutionUtil.isSupportApSolution())) {
            HnLog.i(TAG, "AodMode is invalid, not start service.");
            return false;
        }

        // Devices that support the volume bar display always enter unless enterImmediately is
        // true.
        if (VolumeBarHelper.supportVolumeBarDisplay() && !enterImmediately) {
            return true;
        }

        // 充電表示モードが含まれる場合
        if ((aodMode & 0x10) == 0x10
                && !enterImmediately) {
            // getAodMode sets the 0x10 bit only while the device is plugged in and not full, so a
            // charging device enters here without the switch check.
            HnLog.i(TAG, "Need enter AOD as soon as show charge tips.");
            return true;
        }
        // 外层AOD开关状态
        if (!isAodSwitchOpen()) {
            HnLog.i(TAG, "AOD switch is off, not start service.");
            return false;
        }
        if (isLowBattery()) {
            HnLog.i(TAG, "Battery is low, not start service.");
            return false;
        }
        if (isSuperPowerSavedMode()) {
            HnLog.i(TAG, "Now is in power saved mode, not start service.");
            return false;
        }
        return true;
    }

    /**
     * 低電力状態の判別
     * 
     */
    public boolean isLowBattery() {
        // Low means a level from 1 to 10 while unplugged: 10 unplugged is true, 11 is false, 5
        // while plugged is false, and a reported level of 0 is not low.
        BatteryController.BatteryStatus batteryStatus = BatteryController.getInstance(mContext).getBatteryStatus();
        int batteryLevel = batteryStatus.getBatteryLevel();
        boolean pluggedIn = batteryStatus.isPluggedIn();
        HnLog.i(TAG, "isLowBattery,batteryLevel:" + batteryLevel + ",isPluggedIn:" + pluggedIn);
        return (batteryLevel <= 10 && batteryLevel > 0 && !pluggedIn);
    }

    private boolean getBrightnessRangeFromPanelInfo() {
        // Returns true only when the first line has at least two comma-separated fields and
        // parsePanelInfo finds both values. The reader and then the stream are closed in finally
        // on every path.
        File file = new File(PANEL_INFO_NODE);
        if (!file.exists()) {
            HnLog.i(TAG, "getBrightnessRangeFromPanelInfo PANEL_INFO_NODE:isn't exist");
            return false;
        }

        FileInputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = new FileInputStream(file);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            String string = bufferedReader.readLine();
            if (string != null) {
                HnLog.i(TAG, "getBrightnessRangeFromPanelInfo String = " + string);
                if (string.length() != 0) {
                    // A line with no comma gives one field and is rejected before parsing.
                    String []strs = string.split(",");
                    if (strs.length >= 2) {
                        if (parsePanelInfo(strs)) {
                            return true;
                        }
                    } else {
                        HnLog.e(TAG, "split failed! String = " + string);
                    }
                } else {
                    HnLog.e(TAG, "getBrightnessRangeFromPanelInfo error! String is null");
                }
            }
        } catch (FileNotFoundException e) {
            HnLog.e(TAG, "getBrightnessRangeFromPanelInfo error! FileNotFoundException", e);
        } catch (IOException e) {
            HnLog.e(TAG, "getBrightnessRangeFromPanelInfo error! IOException ", e);
        } catch (Exception e) {
            HnLog.e(TAG, "getBrightnessRangeFromPanelInfo error! Exception ", e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    HnLog.e(TAG, "getBrightnessRangeFromPanelInfo error! IOException ", e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    HnLog.e(TAG, "e1 IOException ", e);
                }
            }
        }
        return false;
    }

    private boolean parsePanelInfo(String[] strs) {
        // Each field is checked for blmax: and, only if that is absent, for blmin:. The text after
        // the tag up to the end of the field is parsed as an integer, and a later field with the
        // same tag overwrites the earlier one. For example, "blmax:255,blmin:4" gives max 255 and
        // min 4.
        if (strs == null) {
            return false;
        }

        int blmin = -1;
        int blmax = -1;
        String target = null;
        try {
            for (int i = 0; i < strs.length; i++) {
                target = "blmax:";
                int index = strs[i].indexOf(target);
                if (index != -1) {
                    String maxVal = strs[i].substring(index + target.length());
                    blmax = Integer.parseInt(maxVal);
                } else {
                    target = "blmin:";
                    index = strs[i].indexOf(target);
                    if (index != -1) {
                        String minVal = strs[i].substring(index + target.length());
                        blmin = Integer.parseInt(minVal);
                    }
                }
            }
        } catch (NumberFormatException e) {
            // target holds the last tag searched for. A parse failure returns before either field
            // is assigned, so the previous range is left unchanged.
            HnLog.e(TAG, "parsePanelInfo() error! " + target + e);
            return false;
        } catch (Exception e) {
            HnLog.e(TAG, "parsePanelInfo() error! " + target + e);
            return false;
        }

        // Both tags must be present; if either is missing, the stored range is not touched.
        if (blmax == -1 || blmin == -1) {
            return false;
        }

        HnLog.i(TAG, "getBrightnessRangeFromPanelInfo success! min = "
                + blmin + ", max = " + blmax + ", deviceLevel = ");
        mNormalizedMaxBrightness = blmax;
        mNormalizedMinBrightness = blmin;
        return true;
    }

    private void checkNormalizedBrightnessRange() {
        // Rejected when min is negative, max is not above min, or max exceeds 10000; then 4..255
        // is loaded. For example, min 4 with max 4 falls back, while 0..10000 is kept.
        if (mNormalizedMinBrightness < 0 || mNormalizedMaxBrightness <= mNormalizedMinBrightness
                || mNormalizedMaxBrightness > NORMALIZED_MAX_BRIGHTNESS) {
            mNormalizedMinBrightness = NORMALIZED_DEFAULT_MIN_BRIGHTNESS;
            mNormalizedMaxBrightness = NORMALIZED_DEFAULT_MAX_BRIGHTNESS;
            HnLog.i(TAG, "checkNormalizedBrightnessRange failed! load default brightness range: min = "
                    + mNormalizedMinBrightness + ", max = " + mNormalizedMaxBrightness);
        } else {
            HnLog.i(TAG, "checkNormalizedBrightnessRange success! range: min = "
                    + mNormalizedMinBrightness + ", max = " + mNormalizedMaxBrightness);
        }
    }

    private void getNormalizedBrightnessRange() {
        // Every path ends in checkNormalizedBrightnessRange, so the fields end up valid or at the
        // defaults.
        try {
            boolean getNormalizedBrightnessRangeSuc;
            getNormalizedBrightnessRangeSuc = getBrightnessRangeFromPanelInfo();
            if (getNormalizedBrightnessRangeSuc) {
                checkNormalizedBrightnessRange();
                return;
            } else {
                HnLog.w(TAG, "getBrightnessRangeFromPanelInfo failed");
            }
        } catch (Exception e) {
            HnLog.e(TAG, "getNormalizedBrightnessRange Exception", e);
        }
        checkNormalizedBrightnessRange();
    }

    /**
     * sensorhub向けにAOD画像を作成して送信する
     * 
     */
    public void setupAodViewForSensorhub(ConfigManager configManager) {
        // Gates run in order: a configuration, sensor-hub support, and a context that is not
        // remotely locked. A mode of 0 returns early. In super power-save it goes on only if the
        // fingerprint bit 2 or the volume-bar bit 0x40 is set; for example, mode 1 stops while
        // mode 3 goes on.
        if (configManager == null) {
            HnLog.e(TAG, "null configration, skip");
            return;
        }
        if (!CommonUtils.getSupportSensorHub()) {
            HnLog.w(TAG, "setupAodViewForSensorhub return for not support sensorhub aod");
            return;
        }
        if (mContext == null || CommonUtils.isDeviceRemoteLocked(mContext)) {
            HnLog.i(TAG, "setupAodViewForSensorhub mContext is null or isDeviceRemoteLocked");
            return;
        }
        int aodMode = getAodMode(OsUtils.getCurrentUser());
        if (aodMode == 0) {
            return;
        }
        boolean isFp = (aodMode & 2) == 2;
        boolean isVolumeBar = (aodMode & 0x40) == 0x40;
        if (isSuperPowerSavedMode() && !isFp && !isVolumeBar) {
            HnLog.i(TAG, "setupAodViewForSensorhub return for isSuperPowerSavedMode and not show the fp");
            return;
        }
        // The picture index is updated before the parameters are reset and the image is drawn.
        ThemeParserUtils.updateShowPicIndex();

        SensorHubAodControl.paraInit();

        byte[] mOldPictureArray = SensorHubAodControl.getDrawAODBitmapArray(mContext, aodMode, configManager);
        // Notification parameters start at offset 0 here, while updateBitmapForSensorhub uses the
        // battery area offset.
        SensorHubAodControl.updateNotificationPara(0, true);

        // While a fold change is pending, the image is built but not sent; the flag stays set
        // until a send clears it or setFoldScreenDisplayModeChanged(false) is called.
        if (ScreenParaUtils.isFoldableScreen() && isFoldDisplayModeChanged) {
            HnLog.i(TAG, "setupAodViewForSensorhub return for teton displayMode changed");
            return;
        }
        //AOD数据下发
        SensorHubAodControl.enableSensorHub(aodMode, getFingerPrintMode(OsUtils.getCurrentUser()),
                mOldPictureArray, true, true, configManager);
        // Foldable screens clear the change flag only after a send has gone out.
        if (ScreenParaUtils.isFoldableScreen()) {
            setFoldScreenDisplayModeChanged(false);
        }

        HnLog.i(TAG, "setupAodViewForSensorhub finish");
    }

    /**
     * sensorhub向けAOD画像の更新メッセージを送る
     * 
     */
    public void updateBitmapForSensorHubAsync(boolean forceUpdate, boolean enableAll) {
        // Sends a refresh message of type 1 through the message router, and the router's handler
        // does the work; this method never calls the sensor hub itself.
        MessageRouter.getInstance().dispatchMessage(AodMessage.buildRefreshAodMsg(1,
                forceUpdate, enableAll));
    }

    public void updateAodBase(boolean forceUpdate, boolean enableAll) {
        // The refresh is sent only when the time bit 1 is set in a freshly computed mode.
        if((AodStateManager.getInstance(mContext).getAodMode(OsUtils.getCurrentUser())
                & 1) == 1) {
            MessageRouter.getInstance().dispatchMessage(AodMessage.buildRefreshAodMsg(1, forceUpdate, enableAll));
        } else {
            HnLog.i(TAG, "updateAodBase: not show AOD, return.");
        }
    }

    /**
     * sensorhubのAODを停止する
     * 
     */
    public void quitAodForSensorhub() {
        //AOD退出下发
        SensorHubAodControl.pauseSensorHubAOD();
    }

    /**
     * sensorhub向けにAOD画像を更新する
     * 
     */
    public void updateBitmapForSensorhub(boolean forceUpdate, boolean updateStatusBar, ConfigManager configManager) {
        // Same gates as setupAodViewForSensorhub, plus a power manager with the screen off. A mode
        // of 0 stops only on reconstruction devices; elsewhere it goes on with mode 0. The send
        // passes the caller's forceUpdate and false as the fifth argument.
        if (configManager == null) {
            HnLog.e(TAG, "null configration, skip");
            return;
        }
        if (!CommonUtils.getSupportSensorHub()) {
            HnLog.w(TAG, "updateBitmapForSensorhub return because of not support sensorhub aod");
            return;
        }

        if (mContext == null || CommonUtils.isDeviceRemoteLocked(mContext)) {
            HnLog.i(TAG, "updateBitmapForSensorhub mContext is null or isDeviceRemoteLocked");
            return;
        }

        if (mPowerManager == null || mPowerManager.isInteractive()) {
            HnLog.w(TAG, "mPowerManager is null or screen is on, donot update");
            return;
        }
        int aodMode = getAodMode(OsUtils.getCurrentUser());
        if (aodMode == 0 && CommonUtils.isSupportReconstruction()) {
            return;
        }
        boolean isFp = (aodMode & 2) == 2;
        boolean isVolumeBar = (aodMode & 0x40) == 0x40;
        if (isSuperPowerSavedMode() && !isFp && !isVolumeBar) {
            HnLog.i(TAG, "updateBitmapForSensorhub return for isSuperPowerSavedMode and not show the fp");
            return;
        }
        SensorHubAodControl.paraInit();

        HnLog.i(TAG, "updateBitmapForSensorhub start");

        byte[] mOldPictureArray = SensorHubAodControl.getDrawAODBitmapArray(mContext, aodMode, configManager);
        SensorHubAodControl.updateNotificationPara(SensorHubAodControl.getBatteryAreaBtyeOffset(), updateStatusBar);
        //AOD数据下发
        SensorHubAodControl.enableSensorHub(aodMode, getFingerPrintMode(OsUtils.getCurrentUser()),
                mOldPictureArray, forceUpdate, false, configManager);

        HnLog.i(TAG, "updateBitmapForSensorhub finish");
    }

    public synchronized int getAodMode(int mCurrentUserId) {
        // Bits 1 (time) and 2 (fingerprint) give the base value 0..3. Then 0x20 is added for the
        // themed logo, 0x40 while a volume stream is active, 0x80 for animation with time on, and
        // 0x10 while charging and not full. For example, time on, fingerprint off, volume
        // adjusting and charging gives 1|0x40|0x10 = 0x51.
        mAodMode = 0;
        boolean timeEnable = isTimeEnable();
        boolean fpEnable = isFingerpritEnabled(mCurrentUserId);
        if (timeEnable && fpEnable) {
            mAodMode = 3;
        } else if (timeEnable && !fpEnable) {
            mAodMode = 1;
        } else if (!timeEnable && fpEnable) {
            mAodMode = 2;
        } else {
            HnLog.d(TAG, "no thing");
        }
        // porsche logoを表示する場合
        if (timeEnable && CommonUtils.IS_COLOR_AOD_ENABLE
                && (isPorscheDesignEnable(mContext) || AodThemeManager.getInstance(mContext).isPatternThemePorscheDesignEnable())) {
            mAodMode |= 0x20;
            HnLog.i(TAG, "should show porsche logo");
        }
        // 音量調整中は音量バーを表示する
        if (VolumeBarHelper.getInstance(mContext).getCurrentStreamType() != -1) {
            mAodMode |= 0x40;
        }

        // The animation flag comes from the theme preferences and defaults to false.
        boolean animationEnable = AodPreferenceManager.getInstance(mContext).getThemeSharePreferences(mContext)
                .getBoolean("is_animationable", false);

        if (timeEnable && animationEnable) {
            mAodMode |= 0x80;
        }
        if (isChargeTipsEnable()) {
            BatteryController batteryController = BatteryController.getInstance(mContext);
            // 现在的状态是不是正在充电
            boolean isPluggedIn = batteryController.getBatteryStatus().isPluggedIn();
            // 它都已经满充状态
            boolean isBatteryAtFullLevel = batteryController.getBatteryStatus().isBatteryAtFullLevel();
            // 充電中かつ満充電でない場合のみ充電表示
            if (isPluggedIn && !isBatteryAtFullLevel) {
                mAodMode |= 0x10;
            }
            HnLog.i(TAG, "foldable main screen, isPluggedIn:" + isPluggedIn
                    + " charge tips mode:" + mAodMode);
        }

        HnLog.i(TAG, "aod mode: " + mAodMode
                + " timeEnable:" + timeEnable
                + " fpEnable:" + fpEnable);
        return mAodMode;
    }

    /**
     * Battery status is refreshed first, so isLowBattery below sees current data.
     */
    public boolean isTimeEnable() {
        if (!shouldShowAodTimeClock()) {
            HnLog.i(TAG, "sensorHub solution, now is in call, do not show time in aod.");
            return false;
        }
        BatteryController.getInstance(mContext).updateBatteryStatus();
        return isAodSwitchOpen() && !isLowBattery() && !isSuperPowerSavedMode();
    }

    /**
     * Uses the schedule-aware switch check and does not refresh battery status first, unlike
     * isTimeEnable.
     */
    public boolean isTimeEnableForTimeTicker() {
        if (!shouldShowAodTimeClock()) {
            return false;
        }
        return isAodSwitchOpenForTimeTicker() && !isLowBattery() && !isSuperPowerSavedMode();
    }

    private boolean shouldShowAodTimeClock() {
        // On sensor-hub or AP-solution devices the time is hidden during a call; other devices
        // always allow it.
        if ((CommonUtils.getSupportSensorHub() || ApSolutionUtil.isSupportApSolution())
                && CommonUtils.isInCall(mContext)) {
            HnLog.i(TAG, "sensorHub solution, now is in call, do not show time in aod.");
            return false;
        }
        return true;
    }
    /**
     * スタンバイ表示が有効かどうかを判別
     * 
     */
    public boolean isStandbyEnable() {
        // Same in-call gate as the time clock, then a battery refresh, the standby switch, battery
        // and power-save checks.
        if ((CommonUtils.getSupportSensorHub() || ApSolutionUtil.isSupportApSolution())
                && CommonUtils.isInCall(mContext)) {
            HnLog.i(TAG, "sensorHub solution, now is in call, do not show time in aod.");
            return false;
        }

        BatteryController.getInstance(mContext).updateBatteryStatus();
        return isHoverStandbySwitchOpen() && !isLowBattery() && !isSuperPowerSavedMode();
    }
    public boolean isFingerpritEnabled(int mCurrentUserId) {
        // Checks run in order: solution support, in-screen sensor, the keyguard setting and the
        // property gate. Dual-fingerprint devices use a lazily created FingerprintManagerEx, and
        // others use the platform manager, fetched here if the constructor did not.
        if (!CommonUtils.getSupportSensorHub() && !ApSolutionUtil.isSupportApSolution()) {
            return false;
        }
        if (!CommonUtils.hasFingerPrintInScreen()) {
            return false;
        }
        if (!isFingerprintEnabledBySettings()) {
            return false;
        }
        if (isBOPDMode()) {
            HnLog.i(TAG, "isBOPDMode true");
            return false;
        }
        if (FingerprintManagerEx.isSupportDualFingerprint()) {
            if (mDFingerprintManager == null) {
                mDFingerprintManager = new FingerprintManagerEx(mContext);
            }
            return isUnlockWithFingerprintPossibleForDoubleFp(mCurrentUserId);
        } else {
            if (mFingerprintManager == null) {
                mFingerprintManager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
            }
            return isUnlockWithFingerprintPossible(mCurrentUserId);
        }
    }

    private static boolean isBOPDMode() {
        // The system property defaults to false when it is not set.
        return SystemPropertiesEx.getBoolean("sys.bopd", false);
    }

    /**
     * 充電表示が有効かどうかを判別
     * 
     */
    public boolean isChargeTipsEnable() {
        // Shown only on a foldable main screen, for user 0, outside a call. With the global switch
        // off it returns true, so charging tips can show while AOD is off; otherwise it follows
        // isAodSwitchOpen.
        if (!ScreenParaUtils.isFoldableMainScreen()) {
            return false;
        }
        if (OsUtils.getCurrentUser() != 0) {
            return false;
        }
        if (CommonUtils.isInCall(mContext)) {
            return false;
        }
        if (!isAodGlobalSwitchOpen()) {
            return true;
        } else {
            return isAodSwitchOpen();
        }
    }

    /**
     * 設定で指紋ロック解除が有効かどうか
     * 
     */
    private boolean isFingerprintEnabledBySettings() {
        // A missing secure setting reads as 0, which counts as disabled.
        int enable = OsUtils.getSecurityInt(mContext, "fp_keyguard_enable", 0);
        return enable == 1;
    }

    /**
     * 指紋でロック解除できるかどうか
     * 
     */
    private boolean isUnlockWithFingerprintPossible(int mCurrentUserId) {
        // Needs detected hardware, fingerprint not disabled by policy for the user, and the
        // CommonUtils fingerprint check.
        boolean fpVaiid = false;
        if (mFingerprintManager != null && mFingerprintManager.isHardwareDetected()) {
            if (!DisabledFeatureUtils.getFingerprintDisabled(mContext, mCurrentUserId)){//fp switch is opened
                fpVaiid = CommonUtils.isFingerprintSizeVaiid(mContext, mCurrentUserId);
            }
        }
        return fpVaiid;
    }

    /**
     * デュアル指紋の端末で指紋ロック解除できるかどうか
     * 
     */
    private boolean isUnlockWithFingerprintPossibleForDoubleFp(int mCurrentUserId) {
        // Needs hardware reported for index 1, fingerprint not disabled by policy, and at least
        // one enrolled print from ReflectUtil.
        if (mDFingerprintManager != null && mDFingerprintManager.isHardwareDetected(
                1)) {
            if (!DisabledFeatureUtils.getFingerprintDisabled(mContext, mCurrentUserId)) {
                return ReflectUtil.getEnrolledFingerprintsForDoubleFp(
                        mDFingerprintManager, 1, mCurrentUserId).size() > 0;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private int getFingerPrintMode(int mCurrentUserId) {
        // Reads the global fingerprint mode from preferences and caches it in mFpMode.
        mFpMode = mAODPreferenceManager.getGlobalFingerPrintMode();
        return mFpMode;
    }
    /**
     * AODのスイッチが入っているかどうかを確認
     * 
     */
    public boolean isAodSwitchOpen() {
        // Any nonzero global state counts as open. On vertical inward-fold devices the state must
        // also be 1 or 3, so a state of 2 is closed there but open elsewhere.
        if (mAODPreferenceManager == null) {
            HnLog.i(TAG, "isAodSwitchOpen() mAODPreferenceManager is null");
            return false;
        }
        if (ScreenParaUtils.isVerticalInwardFoldDevice() && !isAodSwitchInOpen()) {
            return false;
        }
        return mAODPreferenceManager.getGlobalSwitchState() != 0;
    }
    /**
     * 時刻更新用にAODのスイッチが入っているかどうかを確認
     * 
     */
    public boolean isAodSwitchOpenForTimeTicker() {
        // Needs a nonzero global state. On AP-solution devices a timer state other than 0 is
        // always open and 0 defers to the schedule range. Elsewhere only timer state 1 is always
        // open, and any other value, 2 for example, defers to the schedule.
        if (mAODPreferenceManager == null) {
            HnLog.i(TAG, "isAodSwitchOpen() mAODPreferenceManager is null");
            return false;
        }

        if (mAODPreferenceManager.getGlobalSwitchState() == 0) {
            return false;
        }
        if (ApSolutionUtil.isSupportApSolution()) {
            if (mAODPreferenceManager.getTimerSwitchState() == 0) {
                return ScheduledAlarmMonitor.getInstance(mContext).isInTimeRange();
            } else {
                return true;
            }
        }
        if (mAODPreferenceManager.getTimerSwitchState() == 1) {
            return true;
        } else {
            return ScheduledAlarmMonitor.getInstance(mContext).isInTimeRange();
        }
    }
    /**
     * AOD総合スイッチが入っているかどうか
     * 
     */
    public boolean isAodGlobalSwitchOpen() {
        // Same conditions as isAodSwitchOpen: a nonzero global state, plus 1 or 3 on vertical
        // inward-fold devices.
        if (mAODPreferenceManager == null) {
            HnLog.i(TAG, "isAodSwitchOpen() mAODPreferenceManager is null");
            return false;
        }
        if (ScreenParaUtils.isVerticalInwardFoldDevice() && !isAodSwitchInOpen()) {
            return false;
        }
        return mAODPreferenceManager.getGlobalSwitchState() != 0;
    }

    public boolean isAodBackSwitchOpen() {
        if (mAODPreferenceManager == null) {
            HnLog.i(TAG, "isAodSwitchOpen() mAODPreferenceManager is null");
            return false;
        }
        // The back switch counts only when the global switch is open as well.
        return isAodGlobalSwitchOpen() && mAODPreferenceManager.getBackSwitchState() == 1;
    }

    /**
     * スケジュールのモニタを開始する必要があるかどうかを判断する
     * 
     */
    public boolean needStartScheduleTime() {
        // True only outside the scheduled range with the switch on and the timer at 0, while the
        // battery is not low and power-save is off; during a call on sensor-hub or AP-solution
        // devices it is false.
        boolean mNeedStartScheduleTime = false;
        if ((CommonUtils.getSupportSensorHub() || ApSolutionUtil.isSupportApSolution())
                && CommonUtils.isInCall(mContext)) {
            HnLog.i(TAG, "sensorHub solution, now is in call, do not show time in aod.");
            return false;
        }
        if (isNotStartAODScheduleTime() && !isLowBattery() && !isSuperPowerSavedMode()) {
            mNeedStartScheduleTime = true;
        }
        return mNeedStartScheduleTime;
    }

    /**
     * スケジュールの時間帯外かどうかを判断する
     * 
     */
    public boolean isNotStartAODScheduleTime() {
        // Only timer state 0 defers to the schedule, and it returns true when the current time is
        // outside the range.
        if (mAODPreferenceManager == null) {
            HnLog.i(TAG, "isAodSwitchOpen() mAODPreferenceManager is null");
            return false;
        }
        if (ScreenParaUtils.isVerticalInwardFoldDevice() && !isAodSwitchInOpen()) {
            return false;
        }
        if (mAODPreferenceManager.getGlobalSwitchState() == 0) {
            return false;
        }
        if (mAODPreferenceManager.getTimerSwitchState() == 0) {
            return !ScheduledAlarmMonitor.getInstance(mContext).isInTimeRange();
        } else {
            return false;
        }
    }
    /**
     * タップ表示のスイッチが入っているかどうかを判断する
     * 
     */
    public boolean isTapshowSwitchOpen() {
        // On vertical inward-fold devices with the switch at 1 or 3, display mode 0 alone decides.
        // Otherwise the global state must be exactly 1 and the display mode 0.
        if (mAODPreferenceManager == null) {
            HnLog.i(TAG, "isAodSwitchOpen() mAODPreferenceManager is null");
            return false;
        }
        if (ScreenParaUtils.isVerticalInwardFoldDevice() && isAodSwitchInOpen()) {
            return mAODPreferenceManager.getDisplayMode() == 0 ? true
                    : false;
        }
        return (mAODPreferenceManager.getGlobalSwitchState() == 1)
                && (mAODPreferenceManager.getDisplayMode() == 0);
    }

    public boolean isSupportScreenOnAOD() {
        // Needs tap-show on and excludes two product and monitor cases reported by ApSolutionUtil.
        return isTapshowSwitchOpen()
                && !ApSolutionUtil.isLGEProduct()
                && !ApSolutionUtil.isElzMonitor();
    }

    public long getStartTimeOfInTimeRange() {
        // Returns the schedule's start time in epoch milliseconds, taken from the calendar the
        // monitor builds for START_TIME_FLAG.
        return ScheduledAlarmMonitor.getInstance(mContext).getTimeRangeCalendar(ScheduledAlarmMonitor.START_TIME_FLAG).getTimeInMillis();
    }
    /**
     * 超省電力モードかどうかを取得
     * 
     */
    private synchronized boolean isSuperPowerSavedMode() {
        // Synchronized on the instance, so it waits while another thread holds the lock in a
        // synchronized method.
        return SystemPropertiesEx.getBoolean("sys.super_power_save", false);
    }
    /**
     * AODスイッチが終日オンの状態かどうか
     * 
     */
    public boolean isAodSwitchOpenOfAllDay() {
        // Needs the switch on and timer state 1. Vertical inward-fold devices accept a global
        // state of 1 or 3; others need exactly 1.
        if (mAODPreferenceManager == null) {
            HnLog.i(TAG, "isAodSwitchOpenOfAllDay() mAODPreferenceManager is null");
            return false;
        }
        if (ScreenParaUtils.isVerticalInwardFoldDevice()) {
            return isAodSwitchInOpen()
                    && mAODPreferenceManager.getTimerSwitchState() == 1;
        }
        return (mAODPreferenceManager.getGlobalSwitchState() == 1)
                && (mAODPreferenceManager.getTimerSwitchState() == 1);
    }
    /**
     * AODスイッチがオンでスケジュールの時間帯内かどうか
     * 
     */
    public boolean isAodSwitchOpenOfInTimeRange() {
        // Same switch rule as the all-day check, but it needs the current time inside the
        // scheduled range.
        if (mAODPreferenceManager == null) {
            HnLog.i(TAG, "isAodSwitchOpenOfInTimeRange() mAODPreferenceManager is null");
            return false;
        }
        if (ScreenParaUtils.isVerticalInwardFoldDevice()) {
            return isAodSwitchInOpen()
                    && ScheduledAlarmMonitor.getInstance(mContext).isInTimeRange();
        }
        return (mAODPreferenceManager.getGlobalSwitchState() == 1)
                && ScheduledAlarmMonitor.getInstance(mContext).isInTimeRange();
    }

    /**
     * Porsche Designの時計が有効かどうか
     * 
     */
    public boolean isPorscheDesignEnable(Context context) {
        // Needs a matching product and an extended clock type. Because && binds tighter than ||,
        // type 2 alone qualifies, while type 5 also needs the theme to be preloaded.
        if (context == null) {
            return false;
        }
        int extendClockType = AnalogClockUtil.getExtendClockType(context);
        if (CoverCfg.isPorscheProduct() && (extendClockType == 2
                || extendClockType == 5
                && AodThemeManager.getInstance(mContext).getThemePreloadStatus())) {
            return true;
        }
        return false;
    }

    /**
     * Writes pos[0] and pos[1] to secure settings, so the array needs at least two entries.
     */
    public void setAodPos(int[] pos) {
        Settings.Secure.putInt(mContext.getContentResolver(),
                AOD_POS_X, pos[0]);
        Settings.Secure.putInt(mContext.getContentResolver(),
                AOD_POS_Y, pos[1]);
        HnLog.i(TAG, "setAodPos PositionX = " + pos[0] + "PositionY = " + pos[1]);
    }

    public void getAodPos(int[] pos) {
        // Fills the caller's array from the cached fields rather than from the secure settings
        // that setAodPos writes.
        pos[0] = mAodPosX;
        pos[1] = mAodPosY;
        HnLog.i(TAG,"getAodPos randX=" + mAodPosX + " randY=" + mAodPosY);
    }
    /**
     * AODスイッチの監視を登録し、リスナーを追加する
     * 
     */
    public void registerAodSwitchObserver(AodSwitchListener aodSwitchListener) {
        // One observer on the aod_switch secure setting (descendants not included), called back on
        // the main looper and created on first registration only. Every call still adds its
        // listener, and duplicates are skipped.
        if (mAodSwitchObserver == null) {
            mAodSwitchObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    notifyAodSwitchChange();
                }
            };
            mContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("aod_switch"),
                    false, mAodSwitchObserver);
        }
        addAodSwitchListener(aodSwitchListener);
    }

    public void unregisterAodSwitchObserver(AodSwitchListener aodSwitchListener) {
        // Removes the listener and unregisters the observer once no listeners remain. The
        // emptiness check runs even if that listener was never added.
        if (mAodSwitchObserver == null) {
            HnLog.e(TAG,
                    "unregisterAodSwitchObserver failed! context = null or mAodSwitchObserver == null");
            return;
        }
        removeAodSwitchListener(aodSwitchListener);
        if (mAodSwitchListeners.isEmpty()) {
            mContext.getContentResolver().unregisterContentObserver(mAodSwitchObserver);
            mAodSwitchObserver = null;
        }
    }
    /**
     * AODスイッチの状態が1または3かどうかを確認
     * 
     */
    private boolean isAodSwitchInOpen() {
        // Open states for vertical inward-fold devices: 1 or 3.
        return (mAODPreferenceManager.getGlobalSwitchState() == 1
                || mAODPreferenceManager.getGlobalSwitchState() == 3);
    }

    private void addAodSwitchListener(AodSwitchListener aodSwitchListener) {
        // Duplicates are skipped, so each listener gets one call per change.
        if (!mAodSwitchListeners.contains(aodSwitchListener)) {
            mAodSwitchListeners.add(aodSwitchListener);
            HnLog.i(TAG, "addAodSwitchListener listener = " + aodSwitchListener);
        }
    }

    private void removeAodSwitchListener(AodSwitchListener aodSwitchListener) {
        // Removing a listener that is not in the list does nothing beyond the log line.
        mAodSwitchListeners.remove(aodSwitchListener);
        HnLog.i(TAG, "removeAodSwitchListener listener = " + aodSwitchListener);
    }

    private void notifyAodSwitchChange() {
        // Runs on the main looper through the observer. A listener must not register or unregister
        // from inside the callback, because the iterator fails fast on list changes.
        Iterator<AodSwitchListener> iterator = mAodSwitchListeners.iterator();
        while (iterator.hasNext()) {
            AodSwitchListener listener = iterator.next();
            listener.onAodSwitchChange();
            HnLog.i(TAG, "notifyAodSwitchChange linstener = " + listener);
        }
    }

    /**
     * Callbacks run by handleAlpmModeOn and handleAlpmModeOff under the instance lock; they may
     * unregister themselves during the call.
     */
    public interface AlpmCallback {
        public void onAlpmModeOn();

        public void onAlpmModeOff();
    }
}
