package com.hihonor.keyguard.plugin.clock.weather;

import android.content.Context;

import com.hihonor.aod.monitor.weather.LocationInfo;
import com.hihonor.aod.monitor.weather.WeatherClockHelper;

/**
 * The dual clock's home and current location, read from the weather provider through the app's
 * WeatherClockHelper.
 */
public class WeatherHelper {
    private static final WeatherHelper INSTANCE = new WeatherHelper();

    private WeatherHelper() {
    }

    public static WeatherHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Queries the home and current city from the weather provider.
     *
     * @param context context
     */
    public void queryLocation(Context context) {
        WeatherClockHelper.setContext(context);
        WeatherClockHelper.queryLocation();
    }

    /**
     * The last queried location
     *
     * @param context context
     * @return location, or null before the first query
     */
    public LocationInfo getLocationInfo(Context context) {
        return WeatherClockHelper.getLocationInfo();
    }

    /**
     * Is only one clock shown
     *
     * @param context context
     * @return true without a location or when the location asks for one clock
     */
    public boolean isShowOneClock(Context context) {
        LocationInfo locationInfo = getLocationInfo(context);
        return locationInfo == null || locationInfo.isShowOneClock();
    }
}
