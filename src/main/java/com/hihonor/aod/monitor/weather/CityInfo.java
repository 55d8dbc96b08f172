package com.hihonor.aod.monitor.weather;

import android.text.TextUtils;

import java.util.Locale;
import java.util.TimeZone;

/**
 * A weather city as the weather provider reports it.
 */
public class CityInfo {
    public String mCityCode;
    public String mCityName;
    public String mCityNativeName;
    /**
     * The city's offset from GMT: hours ("8", "-3.5"), "+08:00", or a zone id.
     */
    public String mTimeZone;
    /**
     * The city's zone id, e.g. "Europe/Paris".
     */
    public String mDBTimeZone;

    /**
     * copy
     *
     * @return a copy of this city
     */
    public CityInfo copy() {
        CityInfo cityInfo = new CityInfo();
        cityInfo.mCityCode = mCityCode;
        cityInfo.mCityName = mCityName;
        cityInfo.mCityNativeName = mCityNativeName;
        cityInfo.mTimeZone = mTimeZone;
        cityInfo.mDBTimeZone = mDBTimeZone;
        return cityInfo;
    }

    /**
     * The native name, else the English name.
     *
     * @return the name to show
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(mCityNativeName) ? mCityName : mCityNativeName;
    }

    /**
     * The time zone from mTimeZone, else from mDBTimeZone, else the device's zone.
     *
     * @return the city's time zone, never null
     */
    public TimeZone getTimeZone() {
        if (!TextUtils.isEmpty(mTimeZone)) {
            String id = mTimeZone.trim();
            try {
                int minutes = Math.round(Float.parseFloat(id) * 60);
                id = String.format(Locale.ROOT, "GMT%c%02d:%02d", minutes < 0 ? '-' : '+',
                        Math.abs(minutes) / 60, Math.abs(minutes) % 60);
            } catch (NumberFormatException e) {
                if (id.startsWith("+") || id.startsWith("-")) {
                    id = "GMT" + id;
                }
            }
            return TimeZone.getTimeZone(id);
        }
        if (!TextUtils.isEmpty(mDBTimeZone)) {
            return TimeZone.getTimeZone(mDBTimeZone);
        }
        return TimeZone.getDefault();
    }

    public String getDBTimeZone() {
        return mDBTimeZone;
    }
}
