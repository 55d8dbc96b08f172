/*
 * Binds to a keyguard service in the system UI package, asks it once to refresh its clock, then
 * unbinds again. A caller starts the cycle with bindService; when the connection arrives, the
 * callback wraps the binder, calls notifyClockStyleChange and unbinds with the context saved while
 * binding. The service field also acts as the "bound" flag: bindService skips binding while it is
 * set, and unbindService only unbinds while it is set.
 */
package com.hihonor.keyguard.plugin.clock.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.systemui.keyguard.INotifyKeyguardRefreshClockService;

public class NotifyClockStyleChange {

    private static final String TAG = "NotifyClockStyleChange";

    private final String PACKAGE_NAME_KEYGUARD = "com.android.systemui";

    private final String ACTION_CLOCK_CHANGE =
            "com.hihonor.systemui.keyguard.INotifyKeyguardRefreshClockService";

    private INotifyKeyguardRefreshClockService mNotifyClockStyleChangeService;

    private Context mContext;

    /**
     * The connection both delivers and ends the request, so each successful bind yields at most
     * one refresh call.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.i(TAG, "onServiceConnected");
            mNotifyClockStyleChangeService = INotifyKeyguardRefreshClockService.Stub.asInterface(
                    service);
            // Must run before unbindService, which clears the service field; reversed,
            // notifyClockStyleChange would find null and only log.
            notifyClockStyleChange();
            unbindService(mContext);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.i(TAG, "onServiceDisconnected");
            // Clearing the field lets a later bindService call bind again.
            mNotifyClockStyleChangeService = null;
        }
    };

    public void bindService(Context context) {
        if (context == null) {
            Log.w(TAG, "bindService(): context is null");
            return;
        }
        if (mNotifyClockStyleChangeService == null) {
            // Kept so the connection callback can unbind with the same context that bound.
            mContext = context;
            Intent intent = new Intent(ACTION_CLOCK_CHANGE);
            // Makes the intent explicit, which Android requires for bindService.
            intent.setPackage(PACKAGE_NAME_KEYGUARD);
            context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void unbindService(Context context) {
        if (context == null) {
            Log.w(TAG, "unbindService(): context is null");
            return;
        }
        if (mNotifyClockStyleChangeService != null) {
            context.unbindService(mServiceConnection);
            mNotifyClockStyleChangeService = null;
        }
    }

    public void notifyClockStyleChange() {
        if (mNotifyClockStyleChangeService == null) {
            Log.w(TAG, "notifyClockStyleChange() mNotifyClockStyleChangeService is null");
            return;
        }

        try {
            mNotifyClockStyleChangeService.sendMessageToRefreshClock();
        } catch (RemoteException e) {
            Log.e(TAG, "sendMessageToRefreshClock() exception:" + e.getMessage());
        }
    }
}
