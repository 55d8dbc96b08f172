/*
 * Collects weather updates from a WeatherMonitor and forwards them to weakly held
 * DataUpdateCallback listeners. register() fills the monitor list, and registerCallback() adds a
 * listener and starts the monitors. Each monitor reports back through onMonitorChanged, which
 * stores the LocationInfo and notifies every live callback; queryData() asks each monitor for an
 * asynchronous query. None of the methods lock the lists.
 */
package com.hihonor.aod.monitor;

import android.content.Context;
import android.util.Log;

import com.hihonor.aod.monitor.weather.LocationInfo;
import com.hihonor.aod.utils.HnLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AodDBMonitor implements MonitorImpl.MonitorChangeListener {
    private static final String TAG = "AodDBMonitor";

    /**
     * Type id given to WeatherMonitor and matched in onMonitorChanged to route its reports.
     */
    private static final int MONITOR_WEATHER = 2;

    private final ArrayList<WeakReference<AodMonitorManager.DataUpdateCallback>> mCallbacks =
            new ArrayList<>();
    private final ArrayList<MonitorImpl> mMonitors = new ArrayList<>();
    private final Context mContext;

    private LocationInfo mWeatherInfo = null;

    public AodDBMonitor(Context context) {
        mContext = context;
    }

    /**
     * Adds the weather monitor only when the list is empty, so repeated calls do not duplicate it.
     * A monitor added while callbacks are held starts listening at once.
     */
    public void register() {
        int size = mMonitors.size();
        HnLog.i(TAG, "register," + "size " + size);
        if (size == 0) {
            mMonitors.add(new WeatherMonitor(mContext, this, MONITOR_WEATHER));
            if (!mCallbacks.isEmpty()) {
                registerMonitor(mContext);
            }
        }
    }

    /**
     * Calls unRegister() on every monitor, then drops them.
     */
    public void unregister() {
        unRegisterMonitor();
        mMonitors.clear();
        HnLog.i(TAG, "unregister, mMonitors is empty");
    }

    public void registerCallback(AodMonitorManager.DataUpdateCallback callback) {
        int size = mCallbacks.size();
        Log.i(TAG, "registerCallback " + callback + ", callback size = " + size);

        // Compares by identity against live referents, and cleared references never match.
        for (int i = 0; i < size; i++) {
            if (mCallbacks.get(i) != null && mCallbacks.get(i).get() != null
                    && mCallbacks.get(i).get() == callback) {
                Log.w(TAG, "tried to add another callback " + callback);
                return;
            }
        }

        mCallbacks.add(new WeakReference<>(callback));
        // With a null argument this drops entries whose WeakReference is null or whose referent
        // has been collected, since a cleared reference returns null.
        clearCallback(null);
        // Runs for every new callback, even if the monitors are already listening. Before
        // register() the list is empty, so nothing starts until register() runs.
        registerMonitor(mContext);
    }

    public void unRegisterCallback(AodMonitorManager.DataUpdateCallback callback) {
        HnLog.i(TAG, "unRegisterCallback," + "size" + mCallbacks.size());
        // Drops every callback, not only the one given, and stops the monitors while keeping them
        // in the list, so a later registerCallback restarts them.
        mCallbacks.clear();
        unRegisterMonitor();
    }

    public void clearCallback(AodMonitorManager.DataUpdateCallback callback) {
        // Walks backwards so that removing an entry does not shift indexes still to be visited.
        for (int i = mCallbacks.size() - 1; i >= 0; i--) {
            if (mCallbacks.get(i) == null || mCallbacks.get(i).get() == callback) {
                mCallbacks.remove(i);
            }
        }
    }

    private void registerMonitor(Context context) {
        int size = mMonitors.size();
        HnLog.i(TAG, "registerMonitor" + size);

        for (int i = 0; i < size; i++) {
            mMonitors.get(i).register();
        }
    }

    private void unRegisterMonitor() {
        int tmpSize = mMonitors.size();
        HnLog.i(TAG, "unRegisterMonitor,tmpSize" + tmpSize);

        for (int i = 0; i < tmpSize; i++) {
            mMonitors.get(i).unRegister();
        }
    }

    @Override
    public void onMonitorChanged(int type, Object value) {
        HnLog.i(TAG, "onMonitorChanged");
        switch (type) {
            case MONITOR_WEATHER:
                HnLog.i(TAG, "MONITOR_WEATHER");
                // A weather report whose value is not a LocationInfo is ignored without notifying
                // anyone.
                if (value instanceof LocationInfo) {
                    mWeatherInfo = (LocationInfo) value;
                    notifyWeatherChanged(mWeatherInfo);
                }
                break;
            default:
                HnLog.w(TAG, "onMonitorChanged, unknow monitor id = " + type);
                break;
        }
    }

    public void queryData() {
        // mMonitors is final and never null; the size check skips the query log when register()
        // has not run.
        if (mMonitors != null && mMonitors.size() > 0) {
            int size = mMonitors.size();

            for (int i = 0; i < size; i++) {
                mMonitors.get(i).startAsyncQuery();
            }

            HnLog.i(TAG, "query Data finish!!!");
        }
    }

    private void notifyWeatherChanged(LocationInfo weatherInfo) {
        if (weatherInfo == null) {
            HnLog.w(TAG, "notify weather info is null");
            return;
        }

        int size = mCallbacks.size();
        // Collected callbacks are skipped but stay in the list until the next clearCallback(null).
        for (int i = 0; i < size; i++) {
            if (mCallbacks.get(i) != null) {
                AodMonitorManager.DataUpdateCallback callback = mCallbacks.get(i).get();
                if (callback != null) {
                    callback.onWeatherChange(weatherInfo);
                }
            }
        }
    }
}
