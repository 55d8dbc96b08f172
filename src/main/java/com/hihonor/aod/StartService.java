/*
 * Bootstrap service that, on creation, forwards a start request to CheckOnDisplayService for the
 * current user, marked with the is_start_service_forward extra. Binding returns one Binder made in
 * onCreate, and start commands do no work.
 */
package com.hihonor.aod;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.aod.doze.CheckOnDisplayService;
import com.hihonor.aod.utils.HnLog;

public class StartService extends Service {
    private static final String TAG = "StartService";

    private IBinder mToken;

    @Override
    public void onCreate() {
        super.onCreate();
        HnLog.w(TAG, "onCreate");
        // Created once per service instance, so every bind gets back the same token.
        mToken = new Binder();

        Intent intent = new Intent(this, CheckOnDisplayService.class);
        intent.putExtra("is_start_service_forward", true);
        ContextEx.startServiceAsUser(this, intent, UserHandleEx.CURRENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mToken;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_NOT_STICKY;
    }
}
