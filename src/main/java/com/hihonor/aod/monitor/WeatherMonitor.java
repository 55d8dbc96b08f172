/*
 * Keeps the latest location weather data and hands copies of it to the monitor callback, tagged
 * with this monitor's id. register listens for event 17 from EventCenter and starts the inherited
 * asynchronous query. onQueryDatabase stores the result of WeatherClockHelper.queryLocation under
 * mLock. Time-tick and date-change events send a copy taken under that lock.
 */
package com.hihonor.aod.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.hihonor.aod.monitor.weather.LocationInfo;
import com.hihonor.aod.monitor.weather.WeatherClockHelper;
import com.hihonor.aod.utils.HnLog;

public class WeatherMonitor extends MonitorImpl {
    private static final int STATUS_DATA_OK = 1;
    private static final int STATUS_UNKNOW = 0;
    private static final String TAG = "WeatherMonitor";
    private static final String UPDATE_STATUS = "status";
    private EventCenter.IEventListener mEventListener = new EventCenter.IEventListener() {
        public boolean onReceive(Context context, Intent intent) {
            return WeatherMonitor.this.onPreBrocastReceive(intent);
        }
    };
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the monitor, so
     * tick deliveries run on that thread.
     */
    private Handler mHandler = new Handler();
    private LocationInfo mLocationInfo;
    private final Object mLock = new Object();

    public WeatherMonitor(Context context, MonitorChangeListener monitorChangeListener, int i) {
        super(context, monitorChangeListener, i);
    }

    public void register() {
        HnLog.i(TAG, "register");
        EventCenter.getInst().listen(17, this.mEventListener);
        startAsyncQuery();
    }

    public void unRegister() {
        super.unRegister();
        EventCenter.getInst().stopListen(this.mEventListener);
    }

    /**
     * Returns true only for a weather-change event whose status extra is 1. Every other event,
     * including ticks and date changes, returns false.
     */
    protected boolean onPreBrocastReceive(Intent intent) {
        HnLog.i(TAG, "onPreBrocastReceive");
        boolean isDataOk = false;
        if (intent == null) {
            return false;
        }
        String action = intent.getAction();
        if ("android.intent.action.TIME_TICK".equals(action)) {
            // The null check runs again when the posted task runs, so a tick that arrives before
            // any query result delivers nothing.
            this.mHandler.post(new Runnable() {
                public void run() {
                    HnLog.i(WeatherMonitor.TAG, "run");
                    if (WeatherMonitor.this.mLocationInfo != null) {
                        HnLog.i(WeatherMonitor.TAG, "mWeatherInfo = " + WeatherMonitor.this.mLocationInfo);
                        LocationInfo copy;
                        // The copy is taken under mLock, the lock onQueryDatabase holds while it
                        // replaces the field. The callback is then called outside the lock.
                        synchronized (WeatherMonitor.this.mLock) {
                            copy = WeatherMonitor.this.mLocationInfo.copy();
                        }
                        WeatherMonitor.this.mCallback.onMonitorChanged(WeatherMonitor.this.mMonitorId, copy);
                    }
                }
            });
            return false;
        } else if ("com.hihonor.android.action.WEATHER_CHANGE".equals(action)) {
            if (intent.getIntExtra("status", 0) == 1) {
                isDataOk = true;
            }
            return isDataOk;
        } else if ("android.intent.action.DATE_CHANGED".equals(action) && this.mLocationInfo != null) {
            LocationInfo locationInfoCopy;
            synchronized (this.mLock) {
                locationInfoCopy = this.mLocationInfo.copy();
            }
            this.mCallback.onMonitorChanged(this.mMonitorId, locationInfoCopy);
            return false;
        } else {
            return false;
        }
    }

    Object onQueryDatabase() {
        HnLog.i(TAG, "onQueryDatabase");
        LocationInfo queryLocation = WeatherClockHelper.queryLocation();
        // A null query result clears the field, which stops later tick and date-change deliveries
        // until a query returns data.
        synchronized (this.mLock) {
            this.mLocationInfo = queryLocation;
        }
        return queryLocation;
    }
}
