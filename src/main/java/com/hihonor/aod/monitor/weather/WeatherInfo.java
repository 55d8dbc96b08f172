/*
 * Bundles a city and its day data with an update timestamp, and exposes null-guarded accessors
 * that read through to those two parts. Each getter logs and returns a fallback when its part is
 * missing, so callers can query before both parts are filled in.
 */
package com.hihonor.aod.monitor.weather;

import com.hihonor.aod.utils.HnLog;

import java.util.TimeZone;

public class WeatherInfo {
    private static final String TAG = "WeatherInfo";

    public CityInfo cityInfo;
    public WeatherDayInfo weatherDayInfo;
    /**
     * Set through setUpdateTime or carried over by copy(); holds 0 until then.
     */
    private long updateTimeInMs;

    /**
     * Copies each part only when it is present, so a missing city or day stays null in the copy
     * instead of failing.
     */
    public WeatherInfo copy() {
        WeatherInfo weatherInfo = new WeatherInfo();
        if (cityInfo != null) {
            weatherInfo.cityInfo = cityInfo.copy();
        }

        if (weatherDayInfo != null) {
            weatherInfo.weatherDayInfo = weatherDayInfo.copy();
        }

        weatherInfo.updateTimeInMs = updateTimeInMs;
        return weatherInfo;
    }

    public String getCityName() {
        if (cityInfo == null) {
            HnLog.i(TAG, "getCityName : cityInfo is null ");
            return null;
        }

        return cityInfo.getDisplayName();
    }

    /**
     * With no city this falls back to the device's default zone, whereas getDBTimeZone returns
     * null in the same case.
     */
    public TimeZone getTimeZone() {
        if (cityInfo == null) {
            HnLog.i(TAG, "get : cityInfo is null ");
            return TimeZone.getDefault();
        }

        return cityInfo.getTimeZone();
    }

    public String getDBTimeZone() {
        if (cityInfo == null) {
            HnLog.e(TAG, "getDB : cityInfo is null ");
            return null;
        }

        return cityInfo.getDBTimeZone();
    }

    public String getSunRiseTime() {
        if (weatherDayInfo == null) {
            HnLog.e(TAG, "getSunRiseTime : weatherDayInfo is null ");
            return null;
        }

        return weatherDayInfo.getSunRiseTime();
    }

    public String getSunSetTime() {
        if (weatherDayInfo == null) {
            HnLog.e(TAG, "getSunSetTime : weatherDayInfo is null ");
            return null;
        }

        return weatherDayInfo.getSunSetTime();
    }

    public long getUpdateTimeInMs() {
        return updateTimeInMs;
    }

    public void setUpdateTime(long time) {
        updateTimeInMs = time;
    }
}
