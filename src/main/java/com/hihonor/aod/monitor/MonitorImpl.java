package com.hihonor.aod.monitor;

import android.content.Context;
import android.os.SystemClock;

import com.hihonor.aod.utils.GlobalContext;

/**
 * Base of the data monitors: queries its data off the UI thread and reports the result to the
 * listener on the UI thread under its monitor id.
 */
public abstract class MonitorImpl {
    protected int mMonitorId;
    protected MonitorChangeListener mCallback;

    public MonitorImpl(Context context, MonitorChangeListener listener, int monitorId) {
        mCallback = listener;
        mMonitorId = monitorId;
    }

    /**
     * Starts listening for changes of the data.
     */
    public abstract void register();

    /**
     * Stops listening: queued queries and results not yet delivered are dropped.
     */
    public void unRegister() {
        GlobalContext.getBackgroundHandler().removeCallbacksAndMessages(this);
        GlobalContext.getUIHandler().removeCallbacksAndMessages(this);
    }

    /**
     * Runs onQueryDatabase on the background thread, then hands its result to the listener on
     * the UI thread.
     */
    public void startAsyncQuery() {
        GlobalContext.getBackgroundHandler().postAtTime(() -> {
            Object result = onQueryDatabase();
            GlobalContext.getUIHandler().postAtTime(() -> mCallback.onMonitorChanged(mMonitorId, result),
                    this, SystemClock.uptimeMillis());
        }, this, SystemClock.uptimeMillis());
    }

    /**
     * Queries the data; runs on the background thread.
     *
     * @return the data handed to the listener
     */
    abstract Object onQueryDatabase();

    /**
     * Receives the data of a monitor.
     */
    public interface MonitorChangeListener {
        /**
         * The data of a monitor is queried or changed.
         *
         * @param monitorId id of the monitor
         * @param value the data
         */
        void onMonitorChanged(int monitorId, Object value);
    }
}
