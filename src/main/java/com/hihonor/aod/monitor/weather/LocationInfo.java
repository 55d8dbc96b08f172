/*
 * Holds weather info for the device's current location and the home city, and derives two display
 * values from it: whether one clock is enough, and a color flag from 0 to 7 that splits the
 * daylight span into at most seven slots. WeatherClockHelper.queryLocation fills both fields. copy
 * duplicates them through each WeatherInfo's own copy method. When sunrise or sunset is missing,
 * both color-flag getters fall back to a fixed 07:00 to 23:00 window, and that window applies only
 * while an all-day or time-range AOD switch is on.
 */
package com.hihonor.aod.monitor.weather;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.aod.AodStateManager;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.OsUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class LocationInfo {
    private static final String TAG = "LocationInfo";
    private static final int MINUTES_PER_FREQUENCY = 30;
    private static final int SENCONDS_PER_MINUTE = 60;
    private static final int MAX_COUNTS = 7;
    private static final int MILLISENCONDS_PER_SENCOND = 1000;
    public WeatherInfo currentWeatherInfo;
    public WeatherInfo homeWeatherInfo;

    /**
     * Calls copy() on each non-null WeatherInfo; a null field stays null in the new instance.
     */
    public LocationInfo copy() {
        LocationInfo locationInfo = new LocationInfo();
        if (currentWeatherInfo != null) {
            locationInfo.currentWeatherInfo = currentWeatherInfo.copy();
        }
        if (homeWeatherInfo != null) {
            locationInfo.homeWeatherInfo = homeWeatherInfo.copy();
        }
        return locationInfo;
    }

    public String getCurrentLocation() {
        return currentWeatherInfo != null ? currentWeatherInfo.getCityName() : "";
    }

    public String getHomeLocation() {
        return homeWeatherInfo != null ? homeWeatherInfo.getCityName() : "";
    }

    /**
     * Is one clock shown or not
     *
     * @return true if dual clock is disabled, weather info is missing, or both locations share the raw time zone offset
     */
    public boolean isShowOneClock() {
        if (!isDualClockEnabled(GlobalContext.getContext())) {
            HnLog.d(TAG, "Dualclock not enabled");
            return true;
        }
        if (currentWeatherInfo == null || homeWeatherInfo == null) {
            HnLog.d(TAG, "WeatherInfo not get");
            return true;
        }
        if (TextUtils.isEmpty(homeWeatherInfo.getCityName())) {
            HnLog.d(TAG, "City info empty");
            return true;
        }

        // locations sharing a raw time zone offset need only one clock
        return Calendar.getInstance().getTimeZone().getRawOffset()
                == homeWeatherInfo.getTimeZone().getRawOffset();
    }

    /** Is Dual Clock enabled or disabled */
    public static boolean isDualClockEnabled(Context context) {
        if (context == null) {
            HnLog.w(TAG, "isDualClockEnabled context is null");
            return false;
        }
        try {
            // Passes 1 as the default for the dual_clocks setting, so the feature counts as
            // enabled unless the setting says otherwise. Any exception, including
            // NoExtAPIException, yields false, which makes isShowOneClock report a single clock.
            return OsUtils.getSystemInt(context, "dual_clocks", 1) == 1;
        } catch (NoExtAPIException e) {
            HnLog.e(TAG, "isDualClockEnabled NoExtAPIException", e);
            return false;
        } catch (Exception e) {
            HnLog.e(TAG, "isDualClockEnabled occur Exception");
        }
        return false;
    }

    public TimeZone getHomeTimeZone() {
        return homeWeatherInfo != null ? homeWeatherInfo.getTimeZone() : null;
    }

    public String getCurrentDBTimeZone() {
        return (currentWeatherInfo == null) ? null : currentWeatherInfo.getDBTimeZone();
    }

    /**
     * Uses the current location's sunrise and sunset strings only when both are present, and
     * otherwise uses the fixed-window fallback; getHomeColorFlag does the same for the home city.
     */
    public int getCurrentColorFlag() {
        if (currentWeatherInfo == null
                || currentWeatherInfo.getSunRiseTime() == null
                || currentWeatherInfo.getSunSetTime() == null) {
            HnLog.i(TAG, "getCurrentColorFlag");
            return calculateColorFlagForWeatherinfo();
        } else {
            return calculateColorFlagFromWeather(
                    currentWeatherInfo.getSunRiseTime(), currentWeatherInfo.getSunSetTime());
        }
    }

    public int getHomeColorFlag() {
        if (homeWeatherInfo == null
                || homeWeatherInfo.getSunRiseTime() == null
                || homeWeatherInfo.getSunSetTime() == null) {
            HnLog.i(TAG, "getHomeColorFlag");
            return calculateColorFlagForWeatherinfo();
        } else {
            return calculateColorFlagFromWeather(
                    homeWeatherInfo.getSunRiseTime(), homeWeatherInfo.getSunSetTime());
        }
    }

    /**
     * Converts the millisecond strings to seconds and slices the span from sunrise to sunset. A
     * span of 3.5 hours or more gets seven equal slots, and a shorter one gets 30-minute slots.
     * Before sunrise or after sunset the flag is 0; otherwise it is the 1-based slot of the
     * current second. Example: 06:00 to 20:00 is 50400 s, or 28 half-hours, so each slot is 7200
     * s, and at 09:30 the elapsed 12600 s gives slot 1 and flag 2.
     */
    public int calculateColorFlagFromWeather(String sunRiseTime, String sunSetTime) {
        if (sunRiseTime == null || sunSetTime == null) {
            HnLog.e(TAG, "calculateColorFlagFromWeather weatherInfo is null.");
            return 0;
        }
        int flag = 0;
        long riseTime = 0;
        long setTime = 0;
        if (!"".equals(sunRiseTime) && !"".equals(sunSetTime)) {
            try {
                riseTime = Long.parseLong(sunRiseTime) / MILLISENCONDS_PER_SENCOND;
                setTime = Long.parseLong(sunSetTime) / MILLISENCONDS_PER_SENCOND;
            } catch (NumberFormatException exception) {
                HnLog.e(TAG, "NumberFormatException sunRiseTime="
                        + sunRiseTime + ", sunSetTime=" + sunSetTime);
            }
            long time = setTime - riseTime;
            if (time > 0) {
                int times = ((int) time);
                int setInterval =  times / (MINUTES_PER_FREQUENCY * SENCONDS_PER_MINUTE);
                // With fewer than seven half-hours the slots stay 1800 s. For example, a 7200 s
                // span gives setInterval 4 and flags 1 to 5.
                int intervals = setInterval >= MAX_COUNTS
                    ? (times / MAX_COUNTS) : (MINUTES_PER_FREQUENCY * SENCONDS_PER_MINUTE);
                long currentTime = System.currentTimeMillis() / MILLISENCONDS_PER_SENCOND;
                if (currentTime < riseTime || currentTime > setTime) {
                    flag = 0;
                } else {
                    int timeFlag = ((int) (currentTime - riseTime)) / intervals;
                    flag = timeFlag + 1;
                }
            }
        }
        HnLog.i(TAG, "calculate color flag from weather:" + flag);
        // At the exact sunset second the elapsed time equals the whole span, so with seven slots
        // timeFlag is 7 and flag is 8; this check turns that into 0.
        if (flag <= MAX_COUNTS) {
            return flag;
        }
        return 0;
    }

    /**
     * Builds today's time at the given hour with minutes and seconds zeroed in the default time
     * zone. The millisecond field keeps its current value, and calculateColorFlagFromWeather
     * discards it when it divides by 1000.
     */
    public String getCalendarTimeInMillis(int hourOfDay) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        return String.valueOf(cal.getTimeInMillis());
    }

    public int calculateColorFlagForWeatherinfo() {
        if (GlobalContext.getContext() == null) {
            HnLog.w(TAG, "calculateColorFlagForWeatherinfo context is null.");
            return 0;
        }
        String sunRiseTime = null;
        String sunSetTime = null;
        // The fixed window applies only with one of these AOD modes on. Otherwise both strings
        // stay null and the flag is 0. The 16-hour window is 57600 s, so each of the seven slots
        // is 8228 s.
        if (AodStateManager.getInstance(GlobalContext.getContext()).isAodSwitchOpenOfAllDay()
                || AodStateManager.getInstance(GlobalContext.getContext()).isAodSwitchOpenOfInTimeRange()) {
            sunRiseTime = getCalendarTimeInMillis(7);
            sunSetTime = getCalendarTimeInMillis(23);
        }
        return calculateColorFlagFromWeather(sunRiseTime, sunSetTime);
    }
}
