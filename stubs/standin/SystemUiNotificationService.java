package standin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.aod.service.HwSystemUiAodBeans;
import com.hihonor.aod.service.IHwSystemuiNotificationManager;
import com.hihonor.aod.service.ISystemuiNotificationArrivedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for SystemUI's AOD notification service, which AODNotificationClient binds: it serves
 * the notifications posted to it through IHwSystemuiNotificationManager and tells the registered
 * listeners when one arrives.
 */
public class SystemUiNotificationService extends Service {
    private static final String TAG = "SystemUiNotificationService";

    private final List<HwSystemUiAodBeans> mNotifications = new ArrayList<>();
    private final RemoteCallbackList<ISystemuiNotificationArrivedListener> mListeners = new RemoteCallbackList<>();

    private final IHwSystemuiNotificationManager.Stub mBinder = new IHwSystemuiNotificationManager.Stub() {
        @Override
        public List<HwSystemUiAodBeans> getNotificationList() {
            synchronized (mNotifications) {
                return new ArrayList<>(mNotifications);
            }
        }

        @Override
        public void registerListener(ISystemuiNotificationArrivedListener listener) {
            if (listener != null) {
                mListeners.register(listener);
            }
        }

        @Override
        public void unregisterListener(ISystemuiNotificationArrivedListener listener) {
            if (listener != null) {
                mListeners.unregister(listener);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Adds a notification for the AOD and tells every registered listener.
     *
     * @param notification the notification
     */
    public void post(HwSystemUiAodBeans notification) {
        synchronized (mNotifications) {
            mNotifications.add(notification);
        }
        int count = mListeners.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                try {
                    mListeners.getBroadcastItem(i).onNotificationArrived();
                } catch (RemoteException e) {
                    Log.e(TAG, "onNotificationArrived failed " + e.getMessage());
                }
            }
        } finally {
            mListeners.finishBroadcast();
        }
    }
}
