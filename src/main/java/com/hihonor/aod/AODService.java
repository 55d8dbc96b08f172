package com.hihonor.aod;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.aod.doze.ApSolutionUtil;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;

/**
 * The display-side service: enters and quits the AOD through the policy of the device's AOD
 * solution (ApImpl or SensorhubImpl), and stores a sub-user's theme preferences for the owner.
 */
public class AODService extends Service implements IServiceCallback {
    private static final String TAG = "AODService";

    private static final String ACTION_ENTER_AOD = "com.hihonor.aod.action.ENTER_AOD";

    private static final String ACTION_QUIT_AOD = "com.hihonor.aod.action.QUIT_AOD";

    private static final String ACTION_WRITE_SPF = "com.hihonor.aod.action.WRITE_SPF";

    private AODPolicy mPolicy;

    /**
     * Starts the service to enter the AOD.
     *
     * @param context context
     * @param extras extras for the policy, may be null
     */
    public static void enterAodService(Context context, Bundle extras) {
        startAodService(context, ACTION_ENTER_AOD, extras);
    }

    /**
     * Starts the service to quit the AOD. The extras EXTRA_QUIT_AOD_SCREEN_STATE,
     * EXTRA_AOD_MONITOR_STATE and EXTRA_QUIT_AOD_REENTER_DELAY are read by the policy.
     *
     * @param context context
     * @param extras extras for the policy, may be null
     */
    public static void quitAodService(Context context, Bundle extras) {
        startAodService(context, ACTION_QUIT_AOD, extras);
    }

    /**
     * Starts the service to write a sub-user's theme preferences.
     *
     * @param context context
     * @param data the preference values
     */
    public static void writeSpfService(Context context, Bundle data) {
        startAodService(context, ACTION_WRITE_SPF, data);
    }

    private static void startAodService(Context context, String action, Bundle extras) {
        if (context == null) {
            HnLog.w(TAG, "startAodService context is null, action = " + action);
            return;
        }
        Intent intent = new Intent(action);
        intent.setClass(context, AODService.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        ContextEx.startServiceAsUser(context, intent, UserHandleEx.OWNER);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HnLog.i(TAG, "onCreate");
        Context context = getApplicationContext();
        IBinder token = new Binder();
        if (ApSolutionUtil.isSupportApSolution()) {
            mPolicy = new ApImpl(token, context);
        } else {
            mPolicy = new SensorhubImpl(token, context);
        }
        mPolicy.onCreate(context, GlobalContext.getUIHandler());
        mPolicy.setServiceCallback(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_WRITE_SPF.equals(intent.getAction())) {
            AodThemeManager.getInstance(getApplicationContext())
                    .setSharedPreferenceForSubUser(intent.getExtras());
            return START_NOT_STICKY;
        }
        return mPolicy.onStartCommand(intent);
    }

    @Override
    public void onDestroy() {
        HnLog.i(TAG, "onDestroy");
        mPolicy.onDestroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroyService() {
        HnLog.i(TAG, "onDestroyService");
        stopSelf();
    }
}
