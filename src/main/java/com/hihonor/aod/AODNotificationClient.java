/*
 * Binds SystemUI's AOD notification service and registers a binder listener with it. On each
 * arrival it fetches the whole notification list and dispatches MESSAGE_AOD_ON_NEW_NOTIFICATION
 * through MessageRouter so the display can redraw. One instance per process holds the application
 * context. bindService and unbindService are synchronized and guarded by mIsBound. The service and
 * list fields are volatile because the connection and listener callbacks write them and
 * getNotificationList reads them without the lock.
 */
package com.hihonor.aod;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.hihonor.aod.framework.AodMessage;
import com.hihonor.aod.framework.MessageRouter;
import com.hihonor.aod.service.HwSystemUiAodBeans;
import com.hihonor.aod.service.ISystemuiNotificationArrivedListener;
import com.hihonor.aod.service.IHwSystemuiNotificationManager;
import com.hihonor.aod.utils.HnLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Client of SystemUI's AOD notification service: keeps the notifications to show on the AOD and
 * tells the display (MessageRouter 101) whenever they arrive.
 */
public class AODNotificationClient {
    private static final String TAG = "AODNotificationClient";

    /**
     * SystemUI's service that serves IHwSystemuiNotificationManager.
     */
    private static final ComponentName SERVICE_COMPONENT = new ComponentName("com.android.systemui",
            "com.android.systemui.aod.AodNotificationService");

    /**
     * Created lazily under the class lock in getInstance; it keeps only the application context,
     * so no Activity is held.
     */
    private static AODNotificationClient sInstance;

    private final Context mContext;

    private volatile IHwSystemuiNotificationManager mService;

    /**
     * Always replaced as a whole, never changed in place, so a reader sees either the old or the
     * new list. It is empty before the first fetch and after unbind.
     */
    private volatile List<HwSystemUiAodBeans> mNotificationList = new ArrayList<>();

    /**
     * True only after Context.bindService returned true; if the bind fails or throws, it stays
     * false so a later bindService retries.
     */
    private boolean mIsBound = false;

    private final ISystemuiNotificationArrivedListener.Stub mListener =
            new ISystemuiNotificationArrivedListener.Stub() {
                @Override
                public void onNotificationArrived() throws RemoteException {
                    // Listener calls come in on a binder thread, so the fetch and the dispatch run
                    // there too.
                    updateNotificationList();
                }
            };

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            IHwSystemuiNotificationManager service = IHwSystemuiNotificationManager.Stub.asInterface(binder);
            if (service == null) {
                HnLog.w(TAG, "onServiceConnected null binder from " + name);
                return;
            }
            // Stored before registering so that an arrival racing the registration can already
            // fetch.
            mService = service;
            try {
                service.registerListener(mListener);
            } catch (RemoteException e) {
                HnLog.e(TAG, "registerListener failed.");
            }
            // Fetched once right away, because notifications that arrived before registration
            // produce no callback.
            updateNotificationList();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            HnLog.w(TAG, "service is disconnected.");
            // mIsBound stays true here, so bindService stays a no-op until unbindService runs.
            mService = null;
        }
    };

    private AODNotificationClient(Context context) {
        mContext = context;
    }

    /**
     * get instance of AODNotificationClient
     *
     * @param context context
     * @return the instance
     */
    public static synchronized AODNotificationClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AODNotificationClient(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Binds SystemUI's notification service; does nothing while bound.
     */
    public synchronized void bindService() {
        if (mIsBound) {
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(SERVICE_COMPONENT);
        try {
            mIsBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            HnLog.e(TAG, "bindService failed.");
        }
        HnLog.i(TAG, "bindService bound: " + mIsBound);
    }

    /**
     * Unregisters the listener, unbinds the service and drops the notifications.
     */
    public synchronized void unbindService() {
        if (!mIsBound) {
            return;
        }
        // Local copy, since onServiceDisconnected may clear the volatile field between the check
        // and the call.
        IHwSystemuiNotificationManager service = mService;
        if (service != null) {
            try {
                service.unregisterListener(mListener);
            } catch (RemoteException e) {
                HnLog.e(TAG, "unregisterListener failed.");
            }
        }
        mContext.unbindService(mConnection);
        mIsBound = false;
        mService = null;
        mNotificationList = new ArrayList<>();
    }

    public List<HwSystemUiAodBeans> getNotificationList() {
        return mNotificationList;
    }

    private void updateNotificationList() {
        IHwSystemuiNotificationManager service = mService;
        if (service == null) {
            return;
        }
        try {
            List<HwSystemUiAodBeans> list = service.getNotificationList();
            // A null reply becomes an empty list, so getNotificationList never returns null.
            mNotificationList = (list == null) ? new ArrayList<>() : list;
        } catch (RemoteException e) {
            HnLog.e(TAG, "getNotificationList failed.");
            // On failure the previous list stays and no message is dispatched.
            return;
        }
        HnLog.i(TAG, "notifications: " + mNotificationList.size());
        Message message = Message.obtain();
        message.what = AodMessage.MESSAGE_AOD_ON_NEW_NOTIFICATION;
        MessageRouter.getInstance().dispatchMessage(message);
    }
}
