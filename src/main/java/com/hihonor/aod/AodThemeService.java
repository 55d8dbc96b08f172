/*
 * Handles requests to apply or delete always-on-display themes, and answers bound clients about
 * the current theme mode. onStartCommand reads the caller package, the resource-type extra and the
 * online-type extra, and records the theme authority. Whether the "aod-mode-supported" extra is
 * present picks the new-solution or old-solution path. Both paths may first change full-screen AOD
 * settings, then pass the intent action to doThemesAction. That method posts a message to
 * mHandler, which updates or deletes online themes through the preference manager. Binding returns
 * a stub reading the preset flag from theme preferences; unbinding may stop the service and kill
 * its process.
 */
package com.hihonor.aod;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.hihonor.aod.doze.ApSolutionUtil;
import com.hihonor.aod.service.IRemoteThemeService;
import com.hihonor.aod.settings.AODPreferenceManager;
import com.hihonor.aod.theme.layers.AodLayerConst;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.OsUtils;
import com.hihonor.aod.utils.ScreenParaUtils;

/**
 * AOD theme service
 */
public class AodThemeService extends Service {
    private static final String TAG = "AODThemeService";

    /**
     * Intent action that requests applying a theme; the old-solution path also checks it before
     * resetting full-screen AOD.
     */
    private static final String AOD_THEME_EXTRA = "com.hihonor.aod.action.AOD_THEME_EXTRA";

    private static final String AOD_THEME_DELETE = "com.hihonor.aod.action.AOD_THEME_DELETE";

    /**
     * The presence of this extra, not its value, sends onStartCommand down the new-solution path.
     */
    private static final String KEY_AOD_NEW_RESOURCE_TYPE = "aod-mode-supported";

    private static final String KEY_CALLER_PKG = "callerPkg";

    private static final String EXTRA_ONLINE_AOD_RESOURCE_TYPE = "online_aod_resource_type";

    // aod clock style type
    private static final int AOD_CLOCK_ONLINE = 0;
    /**
     * getThemeMode reports this value when the "preseted" preference is true or has never been
     * written, and reports AOD_CLOCK_ONLINE otherwise.
     */
    private static final int AOD_CLOCK_PRESET = 1;
    // AOD theme mode current version
    private static final int CURRENT_AOD_THEME_VERSION = 0;

    // Messages
    private static final int MSG_AOD_THEME_EXTRA = 0;
    private static final int MSG_AOD_THEME_DELETE = 1;

    /**
     * Application context taken in onCreate; the handler checks it for null before using it.
     */
    private Context mContext = null;

    private IBinder mBinder = new IRemoteThemeService.Stub() {
        @Override
        public int getThemeMode() throws RemoteException {
            SharedPreferences preferences = AodPreferenceManager.getInstance(mContext)
                .getThemeSharePreferences(mContext);
            // The default of true means a theme preference file without this key reports preset
            // mode (1).
            boolean preset = preferences.getBoolean("preseted", true);
            return (preset ? AOD_CLOCK_PRESET : AOD_CLOCK_ONLINE);
        }

        @Override
        public int getVersionInfo() throws RemoteException {
            return CURRENT_AOD_THEME_VERSION;
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, so
     * theme updates and deletes run there, after onStartCommand returns.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AOD_THEME_EXTRA:
                    if (mContext != null) {
                        AodPreferenceManager.getInstance(mContext).updateOnlineThemes(mContext);
                    }
                    break;
                case MSG_AOD_THEME_DELETE:
                    if (mContext != null) {
                        AodPreferenceManager.getInstance(mContext).deleteOnlineThemes(mContext);
                    }
                    break;
                default:
                    HnLog.i(TAG, "Unkown message = " + msg.what);
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        HnLog.i(TAG, "onCreate");
        mContext = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no action, so nothing is done; START_NOT_STICKY keeps the system
        // from restarting the service just to redeliver nothing.
        if (intent == null) {
            return Service.START_NOT_STICKY;
        }
        String action = intent.getAction();
        String callerPkg = intent.getStringExtra(KEY_CALLER_PKG);
        String newAodSolution = intent.getStringExtra(KEY_AOD_NEW_RESOURCE_TYPE);
        String onlineAodActionType = intent.getStringExtra(EXTRA_ONLINE_AOD_RESOURCE_TYPE);
        HnLog.i(TAG, "onStartCommand, caller package name: " + callerPkg);
        // Authority and the AOD name are set up before either solution path runs, for every action
        // including unknown ones.
        CommonData.initThemeAuthority(callerPkg);
        AodPreferenceManager.getAodNameFromThemeMgrByProvider(mContext);
        HnLog.i(TAG, "Aod theme service on Start. action = " + action + ", aodResourceType:" + newAodSolution);

        if (newAodSolution != null) {
            applyNewThemesSoulution(newAodSolution, action);
        } else {
            applyOldThemesSoulution(onlineAodActionType, action);
        }
        return START_NOT_STICKY;
    }

    private void applyNewThemesSoulution(String aodResourceType, String action) {
        // global_only never reaches doThemesAction, so no online theme update or delete is posted;
        // on devices without full-screen AOD it returns at once.
        if (aodResourceType.equals("global_only")) {
            if (!AodLayerConst.IS_SUPPORT_FULL_SCREEN_AOD) {
                HnLog.i(TAG, "global_only but current device not support full aod!");
                return;
            }
            // Inward-fold devices turn off doze-after-screen-off for global switch states 1 or 3
            // and keep the display mode. Other devices do so only for state 1, then may reset the
            // display mode.
            if (ScreenParaUtils.isVerticalInwardFoldDevice()) {
                if (AODPreferenceManager.getsInstance(getApplicationContext()).getGlobalSwitchState() == 1
                        || AODPreferenceManager.getsInstance(getApplicationContext()).getGlobalSwitchState() == 3) {
                    DisplayUtil.setDozeAfterScreenOff(mContext, false);
                }
            } else {
                if (AODPreferenceManager.getsInstance(getApplicationContext()).getGlobalSwitchState() == 1) {
                    DisplayUtil.setDozeAfterScreenOff(mContext, false);
                }
                changeFullScreenDisplayModeToTapIfNeeded();
            }
            HnLog.i(TAG, "apply global_only resource");
        } else if (aodResourceType.equals("local_only")) {
            doThemesAction(action);
            HnLog.i(TAG, "apply local_only resource");
        } else if (aodResourceType.equals("global_and_local_recommend_global")) {
            if (!AodLayerConst.IS_SUPPORT_FULL_SCREEN_AOD) {
                HnLog.i(TAG, "global_and_local_recommend_global but current device not support full aod!");
            } else {
                if (ScreenParaUtils.isVerticalInwardFoldDevice()) {
                    if (AODPreferenceManager.getsInstance(getApplicationContext()).getGlobalSwitchState() == 1
                            || AODPreferenceManager.getsInstance(getApplicationContext()).getGlobalSwitchState() == 3) {
                        DisplayUtil.setDozeAfterScreenOff(mContext, false);
                    }
                } else {
                    if (AODPreferenceManager.getsInstance(getApplicationContext()).getGlobalSwitchState() == 1) {
                        DisplayUtil.setDozeAfterScreenOff(mContext, false);
                    }
                    changeFullScreenDisplayModeToTapIfNeeded();
                }
            }
            doThemesAction(action);
            HnLog.i(TAG, "recommend global");
        } else if (aodResourceType.equals("global_and_local_recommend_local")) {
            doThemesAction(action);
            HnLog.i(TAG, "recommend local");
        } else if (aodResourceType.equals("global_and_local")) {
            doThemesAction(action);
            HnLog.i(TAG, "both, do nothing");
        }
    }

    private void applyOldThemesSoulution(String onlineAodActionType, String action) {
        // These two values only choose a log line; null or any other value skips both, and the
        // steps below run the same way in every case.
        if (onlineAodActionType != null && onlineAodActionType.equals("1")) {
            //pure aod
            HnLog.i(TAG, "old resource, pure aod");
        } else if (onlineAodActionType != null && onlineAodActionType.equals("0")) {
            // themes with aod
            HnLog.i(TAG, "old resource, themes carry aod");
        }

        // applying an old resource package resets the full screen AOD value to 0
        if (AodLayerConst.IS_SUPPORT_FULL_SCREEN_AOD && AOD_THEME_EXTRA.equals(action)) {
            HnLog.i(TAG, "old aod resource apply set full screen aod value: 0");
            OsUtils.putSecurityInt(mContext, "enable_full_screen_AOD", 0);
            DisplayUtil.setDozeAfterScreenOff(mContext, true);
        }
        doThemesAction(action);
    }

    private void doThemesAction(String action) {
        // Removing any queued message of the same kind before sending collapses several requests
        // still pending into one handler run. Unknown or null actions only log.
        if (AOD_THEME_EXTRA.equals(action)) {
            mHandler.removeMessages(MSG_AOD_THEME_EXTRA);
            mHandler.sendEmptyMessage(MSG_AOD_THEME_EXTRA);
        } else if (AOD_THEME_DELETE.equals(action)) {
            mHandler.removeMessages(MSG_AOD_THEME_DELETE);
            mHandler.sendEmptyMessage(MSG_AOD_THEME_DELETE);
        } else {
            HnLog.d(TAG, "no thing");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        HnLog.i(TAG, "onUnbind, stopSelf");
        // With the AP solution the process is always kept, whatever the AOD mode.
        if (ApSolutionUtil.isSupportApSolution()) {
            return true;
        }
        // The process is ended only when AOD mode for the current user is 0 and the app is not in
        // the foreground; stopSelf runs before killProcess.
        if (AodStateManager.getInstance(mContext).getAodMode(OsUtils.getCurrentUser()) == 0
                && !CommonUtils.isForeground(mContext)) {
            HnLog.i(TAG, "aod process is killed.");
            stopSelf();
            CommonUtils.killProcess();
        }
        return true;
    }

    /**
     * Reset full screen display mode and temp display mode to 0
     * when display mode can't be set or 7T mode is open
     */
    private void changeFullScreenDisplayModeToTapIfNeeded() {
        // Both display modes reset to 0 when setting the display mode is unsupported or 7T mode is
        // open; otherwise stored values are kept.
        if (!ApSolutionUtil.supportSetDisplayMode() || CommonUtils.isOpen7TMode(mContext)) {
            AODPreferenceManager.getsInstance(getApplicationContext())
                .setDisplayMode(0);
            AODPreferenceManager.getsInstance(getApplicationContext()).setTempDisplayMode(
                0);
        }
    }
}
