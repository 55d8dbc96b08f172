/*
 * Kills the AOD process some time after it is started, unless DozeService is running or the
 * display is off or dozing. Each start command cancels the pending stop message and schedules a
 * new one, after 5 s when started with the forward extra and after 60 s otherwise. When the
 * message fires, stopAodService does nothing if doze is active, stops and kills the process if the
 * app is in the background, and retries every 60 s while the app is in the foreground. onDestroy
 * cancels any pending check.
 */
package com.hihonor.aod.doze;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Display;

import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.UiUtils;

public class CheckOnDisplayService extends Service {
    /**
     * forward start isAodCriticVisible service.
     */
    public static final String IS_START_SERVICE_FORWARD = "is_start_service_forward";

    private static final String TAG = "CheckOnDisplayService";

    /**
     * Private message code; the handler ignores all other codes.
     */
    private static final int MSG_STOP_AOD_SERVICE = 0x88;

    private static final int START_SERVICE_FORWARD_KILL_DELAY = 5000;

    private static final int MIN_PROCESS_KILL_DELAY = 60 * 1000;

    /**
     * The no-argument Handler binds to the looper of the creating thread, so the checks run on the
     * service's main thread.
     */
    private final Handler mCheckAODHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            HnLog.i(TAG, "mCheckAODHandler handleMessage:" + msg.what);
            if (msg.what != MSG_STOP_AOD_SERVICE) {
                return;
            }
            stopAodService();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        HnLog.i(TAG, "onCreate CheckOnDisplayService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HnLog.i(TAG, "onStartCommand CheckOnDisplayService");
        boolean isStartServiceForward = false;
        if (intent != null) {
            isStartServiceForward = intent.getBooleanExtra(IS_START_SERVICE_FORWARD, false);
        }
        // Removing the pending message restarts the countdown rather than stacking it. Example: a
        // forward start at t=0 would fire at 5 s, but a plain start at t=3 s moves it to 63 s.
        mCheckAODHandler.removeMessages(MSG_STOP_AOD_SERVICE);
        HnLog.i(TAG, "isStartServiceForward=" + isStartServiceForward);
        if (isStartServiceForward) {
            mCheckAODHandler.sendEmptyMessageDelayed(MSG_STOP_AOD_SERVICE, START_SERVICE_FORWARD_KILL_DELAY);
        } else {
            mCheckAODHandler.sendEmptyMessageDelayed(MSG_STOP_AOD_SERVICE, MIN_PROCESS_KILL_DELAY);
        }

        // The start mode returned is the superclass default.
        return super.onStartCommand(intent, flags, startId);
    }

    private void stopAodService() {
        HnLog.i(TAG, "stopAodService.");
        // check if DozeService is running or not screen on
        if (isRunDozeService(CheckOnDisplayService.this) || isScreenOff(CheckOnDisplayService.this)) {
            HnLog.i(TAG, "DozeService is running or not screen on");
        } else {
            if (!CommonUtils.isForeground(CheckOnDisplayService.this)) {
                HnLog.i(TAG, "aod process is killed.");
                // The service is stopped before the process is killed.
                stopSelf();
                CommonUtils.killProcess();
            } else {
                HnLog.i(TAG, "isForeground need killed 1 min later");
                // Repeats every 60 s for as long as the app stays in the foreground.
                mCheckAODHandler.sendEmptyMessageDelayed(MSG_STOP_AOD_SERVICE, MIN_PROCESS_KILL_DELAY);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCheckAODHandler.removeMessages(MSG_STOP_AOD_SERVICE);
        HnLog.i(TAG, "onDestroy release source");
    }

    private static boolean isRunDozeService(Context context) {
        if (context == null) {
            return false;
        }
        Object systemService = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (systemService instanceof ActivityManager) {
            ActivityManager activityManager = (ActivityManager) systemService;
            // A null service list is treated as DozeService not running.
            if (activityManager.getRunningServices(Integer.MAX_VALUE) == null) {
                HnLog.w(TAG, "getRunningServices is null.");
                return false;
            }

            for (ActivityManager.RunningServiceInfo serviceInfoLists : activityManager.getRunningServices(
                Integer.MAX_VALUE)) {
                String serviceName = serviceInfoLists.service.getClassName();
                // Matched by fully qualified class name against every running service.
                if ("com.hihonor.aod.doze.DozeService".equals(serviceName)) {
                    return true;
                }
            }
        }

        return false;
    }

    private static boolean isScreenOff(Context context) {
        // STATE_OFF, STATE_DOZE and STATE_DOZE_SUSPEND count as off; any other state, or a missing
        // DisplayManager, counts as on.
        if (context.getSystemService(Context.DISPLAY_SERVICE) instanceof DisplayManager) {
            int screenState = UiUtils.getCurrentScreenState(context);
            return (screenState == Display.STATE_OFF) || (screenState == Display.STATE_DOZE) || (screenState
                == Display.STATE_DOZE_SUSPEND);
        }
        return false;
    }
}
