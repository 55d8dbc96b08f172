/*
 * Fetches weather for the current and home cities from the weather content provider and caches one
 * WeatherInfo per city type in static fields. Before a query, queryWeatherInfo compares the cache
 * with a brief code&time summary from system settings. It calls the provider only when either side
 * is missing, the city code changed or the summary is newer. The provider returns a JSON string
 * that getWeatherInfoFromJson turns into city details plus today's sunrise, sunset and observation
 * times. queryLocation does this for both city types and keeps the resulting LocationInfo for
 * getLocationInfo.
 */
package com.hihonor.aod.monitor.weather;

import android.content.ContentProviderClient;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.OsUtils;

import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherClockHelper {
    private static final long DEFAULT_VALUE = -1;
    private static final String TAG = "WeatherClockHelper";
    private static final int SECONDS_IN_DAY = 24 * 60 * 60;
    private static final long MILLIS_IN_DAY = SECONDS_IN_DAY * 1000L;
    /**
     * Taken from GlobalContext when the class loads. setContext fills it only if that was null,
     * and queryWeatherInfo returns null while it stays null.
     */
    private static Context sContext = GlobalContext.getContext();
    /**
     * Per-type caches that needUpdateLocalWeatherInfo reads and each provider query writes. A
     * failed parse stores null, which forces the next query back to the provider.
     */
    private static volatile WeatherInfo sHomeCityWeather = null;
    private static volatile WeatherInfo sCurrentCityWeather = null;
    private static LocationInfo mLocationInfo = null;

    /** query location and weather */
    public static LocationInfo queryLocation() {
        // Each city type is checked on its own, so one result may come from the cache while the
        // other is freshly queried.
        LocationInfo loc = new LocationInfo();
        loc.currentWeatherInfo = queryWeatherInfo(WeatherConst.CURRENT_LOCATION_TYPE);
        loc.homeWeatherInfo = queryWeatherInfo(WeatherConst.HOME_LOCATION_TYPE);
        mLocationInfo = loc;
        return loc;
    }

    public static LocationInfo getLocationInfo() {
        return mLocationInfo;
    }

    /** init Weather Clock Helper */
    public static void setContext(Context context) {
        if (sContext == null) {
            sContext = context;
        }
    }

    /**
     * Any type other than current or home throws IllegalArgumentException. queryWeatherInfo calls
     * this before its try block, so that exception reaches its caller.
     */
    private static boolean needUpdateLocalWeatherInfo(int cityType) {
        WeatherInfo currentCityWeatherInfo;
        if (cityType == WeatherConst.CURRENT_LOCATION_TYPE) {
            currentCityWeatherInfo = sCurrentCityWeather;
        } else if (cityType == WeatherConst.HOME_LOCATION_TYPE) {
            currentCityWeatherInfo = sHomeCityWeather;
        } else {
            throw new IllegalArgumentException("invalid city type=" + cityType);
        }

        if (currentCityWeatherInfo == null) {
            return true;
        }

        WeatherInfo newestCityWeatherInfo = getNewestWeatherCityFromSettings(cityType);
        if (newestCityWeatherInfo == null) {
            return true;
        }

        if (!Objects.equals(newestCityWeatherInfo.cityInfo.mCityCode, currentCityWeatherInfo.cityInfo.mCityCode)) {
            return true;
        }

        // The cached update time is the device clock at parse time, so a refresh happens when
        // settings report an update later than the last successful parse.
        if (newestCityWeatherInfo.getUpdateTimeInMs() > currentCityWeatherInfo.getUpdateTimeInMs()) {
            return true;
        }

        return false;
    }

    private static WeatherInfo getNewestWeatherCityFromSettings(int cityType){
        String weatherBrief;
        if (cityType == WeatherConst.CURRENT_LOCATION_TYPE) {
            weatherBrief =
                    OsUtils.getSystemString(
                            sContext, WeatherConst.SETTING_NAME_CURRENT_CITY_WEATHER_BRIEF);
        } else {
            weatherBrief =
                    OsUtils.getSystemString(
                            sContext, WeatherConst.SETTING_NAME_HOME_CITY_WEATHER_BRIEF);
        }
        if (weatherBrief == null) {
            HnLog.w(TAG, "no brief weather info in setting,cityType=" + cityType);
            return null;
        }

        // The brief must be exactly code&time, such as X1&1500. X1& splits into one part because
        // String.split drops trailing empty strings, and a&b&c splits into three; both are
        // rejected.
        String[] attrs = weatherBrief.split("&");
        if (attrs.length != 2) {
            HnLog.w(TAG, "brief weather info invalid,cityType=" + cityType + ",weatherBrief="
                            + weatherBrief);
            return null;
        }

        long updateTimeInMs;
        String cityCode;
        try {
            cityCode = attrs[0];
            updateTimeInMs = Long.parseLong(attrs[1]);
        } catch (NumberFormatException noe) {
            HnLog.w(TAG, "brief weather info invalid,cityType=" + cityType + ",weatherBrief="
                            + weatherBrief);
            return null;
        }

        WeatherInfo weatherInfo = new WeatherInfo();
        weatherInfo.setUpdateTime(updateTimeInMs);

        CityInfo cityInfo = new CityInfo();
        cityInfo.mCityCode = cityCode;
        weatherInfo.cityInfo = cityInfo;

        return weatherInfo;
    }

    /**
     * query weather info of specified city
     *
     * @param cityType WEATHER_CITY_TYPE
     * @return last weather info
     */
    public static WeatherInfo queryWeatherInfo(int cityType) {
        if (sContext == null) {
            HnLog.i(TAG, "queryWeatherInfo,context is null");
            return null;
        }

        if (!needUpdateLocalWeatherInfo(cityType)) {
            HnLog.i(TAG, "no need to update local weather,cityType=" + cityType);
            return cityType == WeatherConst.CURRENT_LOCATION_TYPE
                    ? sCurrentCityWeather
                    : sHomeCityWeather;
        }

        // The city type travels in the call's extras, so one provider method serves both current
        // and home queries.
        Bundle bundle = new Bundle();
        bundle.putInt(WeatherConst.QUERY_HOME_CITY_TYPE_PARA, cityType);
        ContentProviderClient client = null;
        WeatherInfo result = null;
        try {
            // The unstable client is released in the finally block on every path, including the
            // early returns for a null client or a null result.
            client =
                    sContext.getContentResolver()
                            .acquireUnstableContentProviderClient(
                                    OsUtils.getUserUri(WeatherConst.AUTHORITY_WEATHER));
            // if ContentProviderClient is null, return null;
            if (client == null) {
                HnLog.e(TAG, "weather ContentProviderClient is null!!");
                return null;
            }
            Bundle ret =
                    client.call(WeatherConst.QUERY_HOME_CITY_WEATHER, null, bundle);
            if (ret == null) {
                HnLog.e(TAG, "QUERY_HOME_CITY_WEATHER result is null!!");
                return null;
            }
            result = parseWeatherInfoBundle(ret);

            /* keep local copy */
            if (cityType == WeatherConst.CURRENT_LOCATION_TYPE) {
                sCurrentCityWeather = result;
            } else {
                sHomeCityWeather = result;
            }
            return result;
        } catch (NoExtAPIException e) {
            HnLog.w(TAG, "queryWeatherInfo NoExtAPIException" + e.getMessage());
        } catch (IllegalArgumentException e) {
            HnLog.w(TAG, "queryWeatherInfo IllegalArgumentException" + e.getMessage());
        } catch (Exception e) {
            HnLog.w(TAG, "queryHomeCityWeatherIcon exception: " + e.getMessage());
        } finally {
            if (client != null) {
                client.release();
            }
        }
        return result;
    }

    private static WeatherInfo parseWeatherInfoBundle(Bundle bundle) {
        WeatherInfo weatherInfo = null;
        // The provider returns the whole record as one JSON string under a single key; a missing
        // or empty value yields null.
        String weatherInfoString = bundle.getString(WeatherConst.KEY_HOME_CITY_WEATHER, "");
        if (TextUtils.isEmpty(weatherInfoString)) {
            HnLog.w(TAG, "parseWeatherInfoBundle the weatherInfo is empty!");
            return null;
        }
        weatherInfo = getWeatherInfoFromJson(weatherInfoString);
        return weatherInfo;
    }

    /** get weatherInfo from json */
    public static WeatherInfo getWeatherInfoFromJson(String weatherInfoString) {
        WeatherInfo weatherInfo = null;
        if (TextUtils.isEmpty(weatherInfoString)) {
            HnLog.w(TAG, "getWeatherInfoFromJson the weatherInfoString is empty!");
            return null;
        }
        weatherInfo = new WeatherInfo();
        try {
            JSONObject jsonData = new JSONObject(weatherInfoString);
            // construct CityInfo
            CityInfo cityInfo = new CityInfo();
            JSONObject item = jsonData.getJSONObject(WeatherConst.CITY_INFO_ITEM);
            cityInfo.mCityCode = item.optString(WeatherConst.CITY_INFO_ITEM_CITY_CODE);
            cityInfo.mCityName = item.optString(WeatherConst.CITY_INFO_ITEM_EN_NAME);
            cityInfo.mCityNativeName =
                    item.optString(WeatherConst.CITY_INFO_ITEM_NATIVE_NAME);
            cityInfo.mTimeZone = item.optString(WeatherConst.CITY_INFO_ITEM_TIME_ZONE);
            cityInfo.mDBTimeZone = item.optString(WeatherConst.CITY_INFO_ITEM_DB_TIME_ZONE);
            weatherInfo.cityInfo = cityInfo;

            // Expects a cityinfo object and a weather array. City fields use optString and default
            // to empty, while the array and its three time fields are required and throw
            // JSONException when absent.
            JSONArray weatherItems = jsonData.getJSONArray(WeatherConst.WEATHER_ITEM);

            // If no item falls on today, the index equals the array length, so the getJSONObject
            // calls below throw and the result keeps only its city info.
            int jsonJobIndex = getJsonJobIndex(weatherItems);

            WeatherDayInfo dayInfo = new WeatherDayInfo();
            dayInfo.observationTime =
                    jsonData.getJSONArray(WeatherConst.WEATHER_ITEM)
                            .getJSONObject(jsonJobIndex)
                            .getString(WeatherConst.WEATHER_ITEM_OBSERVATION_TIME);
            dayInfo.sunRiseTime =
                    jsonData.getJSONArray(WeatherConst.WEATHER_ITEM)
                            .getJSONObject(jsonJobIndex)
                            .getString(WeatherConst.WEATHER_ITEM_SUNRISE_TIME);
            dayInfo.sunSetTime =
                    jsonData.getJSONArray(WeatherConst.WEATHER_ITEM)
                            .getJSONObject(jsonJobIndex)
                            .getString(WeatherConst.WEATHER_ITEM_SUNSET_TIME);

            weatherInfo.weatherDayInfo = dayInfo;

            // update local time
            weatherInfo.setUpdateTime(System.currentTimeMillis());
        } catch (JSONException exp) {
            HnLog.w(TAG, "getWeatherInfoFromJson exception.");
            // A failure after cityInfo was set returns the partial object, with no day info and no
            // update time. Only a failure before that, such as malformed JSON or a missing
            // cityinfo, gives null.
            if (weatherInfo.cityInfo == null) {
                weatherInfo = null;
            }
        }
        return weatherInfo;
    }

    /** Returns the index of the first weather item observed on the current day, or the item count if none */
    public static int getJsonJobIndex(JSONArray weatherItems) {
        int jsonJobIndex = 0;
        long currentTime = System.currentTimeMillis();
        try {
            if (weatherItems == null || weatherItems.length() < 0) {
                return jsonJobIndex;
            }

            // Stops at the first item whose observation_time, read as epoch milliseconds, falls on
            // today's local date. A JSONException ends the scan at the index reached so far.
            while (jsonJobIndex < weatherItems.length()) {
                long observationTimeInMill =
                        Long.parseLong(
                                weatherItems.getJSONObject(jsonJobIndex)
                                        .getString(
                                                WeatherConst.WEATHER_ITEM_OBSERVATION_TIME));
                if (isSameDayOfMillis(currentTime, observationTimeInMill)) {
                    break;
                }
                jsonJobIndex++;
            }
        } catch (JSONException exp) {
            HnLog.w(TAG, "getJsonData of observationTime exception.");
        }
        return jsonJobIndex;
    }

    /**
     * Two instants match only if they are less than a day apart and share a local day number. For
     * example, in UTC+8, 23:00 and 01:00 the next day are two hours apart but fall on different
     * days.
     */
    private static boolean isSameDayOfMillis(final long ms1, final long ms2) {
        final long interval = ms1 - ms2;
        return interval < MILLIS_IN_DAY && interval > -1L * MILLIS_IN_DAY
                && toDay(ms1) == toDay(ms2);
    }

    /**
     * Shifts the UTC instant by the default zone's offset at that instant, daylight saving
     * included, before dividing, so each day starts at local midnight.
     */
    private static long toDay(long millis) {
        return (millis + TimeZone.getDefault().getOffset(millis)) / MILLIS_IN_DAY;
    }
}
