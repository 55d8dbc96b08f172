/*
 * Keeps one process-wide cached copy of the current location info and a derived dual-clock flag,
 * and keeps both current while listening is on. Weather-change callbacks from the monitor manager
 * are posted to a main-thread handler, which copies the new info into the cache under a lock.
 * Changes to the "dual_clocks" system setting trigger refresh(), which queries the location again
 * and recomputes the dual-clock flag. Callers start and stop both listeners with the paired
 * listen() and stopListen() calls and read the cache through getLocationInfo() and isDualClock().
 */
package com.hihonor.aod.features.time;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.hihonor.aod.monitor.AodMonitorManager;
import com.hihonor.aod.monitor.weather.LocationInfo;
import com.hihonor.aod.monitor.weather.WeatherClockHelper;
import com.hihonor.aod.utils.ClockHelper;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.OsUtils;

public class LocationManager {
    private static final String TAG = LocationManager.class.getSimpleName();
    private static final int MSG_UPDATE_LOCATION = 1003;
    private static volatile LocationManager sInstance = null;
    private Context mContext;
    private final Object mLock = new Object();
    private LocationInfo mLocationInfo = null;
    private boolean mIsDualClock = false;
    private boolean mIsRegister = false;
    /**
     * Only non-null info is posted, and any pending update is removed first, so several changes in
     * quick succession collapse into one handling of the latest info.
     */
    private AodMonitorManager.DataUpdateCallback mUpdateCallback = new AodMonitorManager.DataUpdateCallback() {
        @Override
        public void onWeatherChange(LocationInfo info) {
            if (info == null) {
                HnLog.w(TAG, "onWeatherChange info is null - no change happened");
                return;
            }
            mHandler.removeMessages(MSG_UPDATE_LOCATION);
            Message msg = mHandler.obtainMessage(MSG_UPDATE_LOCATION);
            msg.obj = info;
            mHandler.sendMessage(msg);
        }
    };
    /**
     * Updates reach the cache through this handler, so they run on the main thread rather than
     * directly inside the callback.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_LOCATION) {
                handleLocationUpdateMsg(msg);
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Any change to the watched setting runs refresh(), so both the location and the dual-clock
     * flag are read again.
     */
    private ContentObserver dualClockSwitchObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            refresh();
        }
    };


    private LocationManager(Context context) {
        // The application context is kept so the singleton does not hold on to the caller's
        // context.
        mContext = context.getApplicationContext();
        mLocationInfo = WeatherClockHelper.queryLocation();
        updateDualClockCache(mContext);
    }

    /**
     * The flag is true only when the user is unlocked, dual clock is enabled, and the location
     * info does not ask for a single clock. With no location cached, isSame stays true, so the
     * flag is false. Weather updates do not recompute it; only construction and refresh() do.
     */
    private void updateDualClockCache(Context context) {
        boolean isUnlock = OsUtils.isUserUnlocked(context);
        boolean isDual = ClockHelper.isDualClockEnabled(context);
        boolean isSame = true;
        if (mLocationInfo != null) {
            isSame = getLocationInfo().isShowOneClock();
        }
        mIsDualClock = isUnlock && !isSame && isDual;
        HnLog.i(TAG, " updateDualClockCache isSame =" + isSame + " isUnLock=" + isUnlock +
                " isUual= " + isDual + ", isDualClock " + mIsDualClock);
    }

    private boolean handleLocationUpdateMsg(Message msg) {
        if (msg.obj instanceof LocationInfo) {
            LocationInfo info = (LocationInfo) msg.obj;
            HnLog.i(TAG, "(LocationInfo) msg.obj" + info);
            updateCache(info);
            return false;
        }
        return false;
    }

    public static synchronized LocationManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LocationManager.class) {
                sInstance = new LocationManager(context);
            }
        }
        return sInstance;
    }

    /**
     * Queries the location lazily if none is cached, and returns a copy, so callers cannot change
     * the cached object.
     */
    public LocationInfo getLocationInfo() {
        if (mLocationInfo == null) {
            mLocationInfo = WeatherClockHelper.queryLocation();
        }
        return mLocationInfo.copy();
    }

    public boolean isDualClock() {
        return mIsDualClock;
    }

    private void updateCache(LocationInfo info) {
        if (info == null) {
            return;
        }
        synchronized (mLock) {
            // A copy is stored so the caller's object and the cache stay independent.
            mLocationInfo = info.copy();
        }
    }

    public void refresh() {
        mLocationInfo = WeatherClockHelper.queryLocation();
        updateDualClockCache(mContext);
    }

    /**
     * The mIsRegister guard means repeated calls register the setting observer and the data
     * callback only once, until stopListen() clears it.
     */
    public void listen() {
        if (!mIsRegister) {
            HnLog.i(TAG, "listen");
            registerDataListener();
            startMonitorDualClockSwitch();
            mIsRegister = true;
        }
    }

    public void stopListen() {
        if (mIsRegister) {
            HnLog.i(TAG, "stopListen");
            stopMonitorDualClockSwitch();
            unregisterDataListener();
            mIsRegister = false;
        }
    }

    private void startMonitorDualClockSwitch() {
        // The second argument is true, so changes to URIs below the setting's URI are also
        // reported.
        mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor("dual_clocks"),
                true, dualClockSwitchObserver);
    }

    private void stopMonitorDualClockSwitch() {
        mContext.getContentResolver().unregisterContentObserver(dualClockSwitchObserver);
    }

    private void registerDataListener() {
        AodMonitorManager.getInstance(mContext).regeditDataUpdateCallback(mUpdateCallback);
    }

    private void unregisterDataListener() {
        AodMonitorManager.getInstance(mContext).unregeditDataUpdateCallback(mUpdateCallback);
    }
}
