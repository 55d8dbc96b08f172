/*
 * Process-wide monitor that turns time broadcasts, battery broadcasts and weather updates from
 * AodMonitorManager into calls on weakly held listeners. onStart registers all three sources once,
 * and onStop unregisters them and drops queued messages, with mIsListening keeping the two
 * balanced. Time and battery events notify listeners directly in the receivers, while weather
 * updates are first posted through mHandler. Every one of these paths reaches listeners through
 * onTimeChange.
 */
package com.hihonor.aod.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.hihonor.aod.monitor.AodMonitorManager;
import com.hihonor.aod.monitor.BatteryController;
import com.hihonor.aod.monitor.weather.LocationInfo;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Monitors time, battery and weather changes and notifies registered callbacks.
 */
public class ThemeDataMonitor {

    private static final int  MSG_UPDATE_LOCATION = 1;
    private static final String TAG = ThemeDataMonitor.class.getSimpleName();
    /**
     * Double-checked locking; volatile makes the fully constructed instance visible to other
     * threads.
     */
    private static volatile ThemeDataMonitor sInstance;
    /**
     * Weak references let listeners be collected without unregistering, and cleared entries are
     * pruned on each registerCallback.
     */
    private final ArrayList<WeakReference<Callback>> mCallbacks = new ArrayList<>();
    /**
     * Guarded by the synchronized listening and unListening methods, so each source is registered
     * at most once per start.
     */
    private boolean mIsListening = false;
    /**
     * Always the global application context from getInstance, so receivers are not tied to one
     * activity.
     */
    private Context mContext;

    private final BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                HnLog.w(TAG, "TimeReceiver.onReceive get null intent!");
                return;
            }
            String action = intent.getAction();
            HnLog.i(TAG, "TimeReceiver.onReceive get action: " + action);
            // Tick, time set and time-zone change all lead to the same notification.
            if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)
                    || Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_TIME_TICK.equals(action)) {
                for (int i = 0; i < mCallbacks.size(); i++) {
                    Callback callback = mCallbacks.get(i).get();
                    if (callback != null) {
                        callback.onTimeChange();
                    }
                }
            }
        }
    };

    private AodMonitorManager.DataUpdateCallback mUpdateCallback = new AodMonitorManager.DataUpdateCallback() {
        @Override
        public void onWeatherChange(LocationInfo info) {
            // A null update produces no message and no notification.
            if (null == info) {
                HnLog.w(TAG, "onWeatherChange info is null" + " - no change happened");
                return;
            }

            // Posted to mHandler so listeners are notified on the handler's looper thread instead
            // of the caller's thread.
            Message msg = mHandler.obtainMessage(MSG_UPDATE_LOCATION);
            msg.obj = info;
            mHandler.sendMessage(msg);
        }
    };

    private BroadcastReceiver mBatteryChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action;
            if (intent == null) {
                HnLog.w(TAG, "mBatteryChangeReceiver onReceive, get null intent!");
                return;
            }
            action = intent.getAction();
            // The quick-charge status is stored via CommonUtils when present, and listeners are
            // notified even when the extra is missing.
            if ("hihonor.intent.action.BATTERY_QUICK_CHARGE".equals(action)) {
                String quickChargeStatus = intent.getStringExtra("quick_charge_status");
                HnLog.i(TAG, "mBatteryChangeReceiver quickChargeStatus = " + quickChargeStatus);
                if (quickChargeStatus != null) {
                    CommonUtils.setChargeMode(quickChargeStatus);
                }
                onBatteryChange();
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // Battery status is refreshed before listeners are notified.
                BatteryController.getInstance(mContext).updateBatteryStatus();
                onBatteryChange();
            } else {
                HnLog.w(TAG, "mBatteryChangeReceiver get unhandled action = " + action);
            }
        }
    };

    /**
     * A no-argument Handler binds to the looper of the thread that first builds the instance
     * through getInstance.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_LOCATION && msg.obj instanceof LocationInfo) {
                final LocationInfo info = (LocationInfo) msg.obj;
                onLocationChange(info);
            }

            super.handleMessage(msg);
        }
    };

    ThemeDataMonitor(Context context) {
        mContext = context;
    }

    /**
     * Returns the single instance, bound to the application context.
     *
     * @param context unused, the global context is used instead
     * @return the instance
     */
    public static ThemeDataMonitor getInstance(Context context) {
        Context appContext = GlobalContext.getContext();
        if (sInstance == null) {
            synchronized (ThemeDataMonitor.class) {
                if (sInstance == null) {
                    sInstance = new ThemeDataMonitor(appContext);
                }
            }
        }
        return sInstance;
    }

    /**
     * registerCallback method
     *
     * @param cb Parameter object
     */
    public void registerCallback(Callback cb) {
        HnLog.i(TAG, "registerCallback current size " + mCallbacks.size());
        // Duplicates are detected by identity, so the same object is never added twice.
        for (int i = 0; i < mCallbacks.size(); i++) {
            if (mCallbacks.get(i) != null && mCallbacks.get(i).get() != null && mCallbacks.get(i).get() == cb) {
                HnLog.i(TAG, "registerCallback ignore the same");
                return;
            }
        }
        mCallbacks.add(new WeakReference<>(cb));
        // Passing null removes entries whose referent was collected, including one just added for
        // a null cb.
        clearCallback(null);
    }

    /**
     * unRegisterCallback method
     *
     * @param cb Parameter object
     */
    public void unRegisterCallback(Callback cb) {
        HnLog.i(TAG, "unRegisterCallback current size" + mCallbacks.size());
        WeakReference<Callback> value = null;
        // Only the first entry that refers to cb is removed.
        for (int i = 0; i < mCallbacks.size(); i++) {
            if (mCallbacks.get(i) != null && mCallbacks.get(i).get() != null && mCallbacks.get(i).get() == cb) {
                HnLog.i(TAG, "registerCallback ignore the same");
                value = mCallbacks.get(i);
                break;
            }
        }
        if (value != null) {
            mCallbacks.remove(value);
        }
    }

    /**
     * clearCallback method
     *
     * @param cb Parameter object
     */
    private void clearCallback(Callback cb) {
        // Walks backwards so that removing index i does not shift entries that are still to be
        // checked.
        for (int i = mCallbacks.size() - 1; i >= 0; i--) {
            if (mCallbacks.get(i) != null && mCallbacks.get(i).get() == cb) {
                mCallbacks.remove(i);
            }
        }
    }

    /**
     * onStart method
     */
    public void onStart() {
        listening();
    }

    /**
     * onStop method
     */
    public void onStop() {
        // unListening does nothing if listening was never started.
        unListening();
        // Remove all pending messages and callbacks
        mHandler.removeCallbacksAndMessages(null);
    }

    private synchronized void listening() {
        // Repeated onStart calls register nothing new.
        if (!mIsListening) {
            registerTimeListener();
            registerLocationListener();
            registerBatteryListener();
            mIsListening = true;
        }
    }

    private synchronized void unListening() {
        if (mIsListening) {
            unRegisterTimeListener();
            unRegisterLocationListener();
            unRegisterBatteryListener();
            mIsListening = false;
        }
    }

    private void registerTimeListener() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        mContext.registerReceiver(mTimeReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    private void unRegisterTimeListener() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is logged here and not rethrown.
            mContext.unregisterReceiver(mTimeReceiver);

        } catch (IllegalArgumentException e) {
            HnLog.w(TAG, "unRegisterTimeListener exception.");
        }
    }

    /**
     * Battery events reach listeners through onTimeChange.
     */
    private void onBatteryChange() {
        for (int i = 0; i < mCallbacks.size(); i++) {
            Callback callback = mCallbacks.get(i).get();
            if (callback != null) {
                callback.onTimeChange();
            }
        }
    }

    private void registerBatteryListener() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction("hihonor.intent.action.BATTERY_QUICK_CHARGE");
        // ACTION_BATTERY_CHANGED is sticky, so the current battery state is delivered right after
        // registration.
        mContext.registerReceiver(mBatteryChangeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void unRegisterBatteryListener() {
        mContext.unregisterReceiver(mBatteryChangeReceiver);
    }

    private void registerLocationListener() {
        // The same mUpdateCallback object is passed on register and unregister, so the pair
        // matches.
        AodMonitorManager.getInstance(mContext).regeditDataUpdateCallback(mUpdateCallback);
    }

    private void unRegisterLocationListener() {
        AodMonitorManager.getInstance(mContext).unregeditDataUpdateCallback(mUpdateCallback);
    }

    /**
     * Runs on mHandler's thread. info is not passed on, and listeners only get onTimeChange.
     */
    private void onLocationChange(LocationInfo info) {
        for (int i = 0; i < mCallbacks.size(); i++) {
            Callback callback = mCallbacks.get(i).get();
            if (callback != null) {
                callback.onTimeChange();
            }
        }
    }

    /**
     * ThemeDataMonitor callback interface
     */
    public interface Callback {

        /**
         * Called when the time ticks or changes.
         */
        void onTimeChange();

        /**
         * Called when the weather information has changed.
         *
         * @param info current weather information
         */
        void onWeatherInfoChange(LocationInfo info);

        /**
         * onChargeChanged method
         */
        void onChargeChanged();

    }

}
