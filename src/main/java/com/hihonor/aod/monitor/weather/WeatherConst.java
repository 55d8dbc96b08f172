/*
 * Constants shared by the weather monitor: the provider authority, call method and bundle key that
 * WeatherClockHelper uses to fetch city weather, the JSON field names it parses, the settings keys
 * holding brief summaries, and the city-type codes that select current or home location.
 */
package com.hihonor.aod.monitor.weather;

import android.net.Uri;

import com.hihonor.aod.utils.OsUtils;

public class WeatherConst {
    public static final int DISPLAY_ID = 9999;
    /**
     * Authority that WeatherClockHelper turns into a per-user URI each time it acquires a provider
     * client.
     */
    public static final String AUTHORITY_WEATHER = "com.hihonor.android.weather";
    /**
     * Computed once when the class loads, from the same authority.
     */
    protected static final Uri CONTENT_URI_WEATHER =
            OsUtils.getUserUri(AUTHORITY_WEATHER);
    public static final int STATUS_UNKNOW = 0;
    public static final String UPDATE_STATUS = "status";
    /** 数据准备完成 */
    public static final int STATUS_DATA_OK = 1;
    /**
     * Bundle key under which the provider's call result carries the weather record as a JSON
     * string.
     */
    protected static final String KEY_HOME_CITY_WEATHER = "key_home_city_weather";
    protected static final String QUERY_HOME_CITY_WEATHER = "query_home_city_weather";
    /** 查询所在城市的天气信息 */
    protected static final String QUERY_HOME_DATA_TYPE_PARA = "dayAndNightWeather";
    /** 查询城市的类型，10表示所在城市，15表示家乡城市 */
    protected static final String QUERY_HOME_CITY_TYPE_PARA = "city_type";
    protected static final int TEMPERATURE_UNIT_C = 0;
    protected static final int SWITCH_ON = 2;
    protected static final int SWITCH_OFF = 1;
    protected static final int ONE_SECOND = 1000;
    protected static final int ONE_MINUTE = 60 * 1000;
    protected static final int HOUR_PER_DAY = 24;
    protected static final int MINUTE_PER_HOUR = 60;
    protected static final int ONE_HOUR_IN_SECOND = 60 * 60;
    protected static final int ONE_HOUR_IN_MILLISECOND = 60 * 60 * 1000;
    /**
     * The two values sent as city_type. needUpdateLocalWeatherInfo rejects any other value, so
     * queryWeatherInfo accepts only these.
     */
    public static final int CURRENT_LOCATION_TYPE = 10;
    public static final int HOME_LOCATION_TYPE = 15;
    /**
     * Same value as CURRENT_LOCATION_TYPE.
     */
    protected static final int WEATHER_CITY_TYPE = 10;
    protected static final float TEMPERTURE_MODIFIER = 0.5f;
    protected static final int WEATHER_DAY_INFO_MAX_WITH_PRESSURE = 6;
    protected static final int WEATHER_DAY_INFO_MAX = 5;
    protected static final String SWITCH_STATE = "state";
    /** 叠加自然光开关 */
    protected static final String TEMP_FLAG = "temp_flag";
    protected static final String DAY_INDEX = "day_index";
    protected static final int DEFAULT_DAY_INDEX = 0;
    protected static final int CURRENT_DAYINDEX = 1;
    protected static final int WEATHER_DAY_AND_NIGHT = 1;
    /**
     * Keys of the provider JSON: cityinfo holds the city fields, and weather is an array whose
     * items carry the three time strings as epoch milliseconds.
     */
    protected static final String CITY_INFO_ITEM = "cityinfo";
    protected static final String CITY_INFO_ITEM_CITY_CODE = "city_code";
    protected static final String CITY_INFO_ITEM_EN_NAME = "city_en_name";
    protected static final String CITY_INFO_ITEM_NATIVE_NAME = "city_native_name";
    protected static final String CITY_INFO_ITEM_TIME_ZONE = "time_zone";
    protected static final String CITY_INFO_ITEM_DB_TIME_ZONE = "db_time_zone";
    protected static final String WEATHER_ITEM_OBSERVATION_TIME = "observation_time";
    protected static final String WEATHER_ITEM_SUNRISE_TIME = "sunrise_time";
    protected static final String WEATHER_ITEM_SUNSET_TIME = "sunset_time";
    protected static final String IS_TWC_VERSION = "is_twc_version";
    protected static final String CITY_INFO_ITEM_STATE_NAME = "state_name";
    protected static final String WEATHER_ITEM = "weather";
    protected static final String WEATHER_DAY_INFO_ITEM = "weatherDayInfo";
    /**
     * System settings keys holding the brief code&time summary that decides whether a cached city
     * needs a new provider query.
     */
    protected static final String SETTING_NAME_HOME_CITY_WEATHER_BRIEF =
            "weather_home_city_info";
    protected static final String SETTING_NAME_CURRENT_CITY_WEATHER_BRIEF =
            "weather_location_city_info";
    /** 这个值表示还未获取到温度或者是智能天气未打开 */
    public static final int INVAILD_TEMPERTURE = -20000;
    /**
     * Equals WeatherClockHelper.MILLIS_IN_DAY, 86400000.
     */
    protected static final long ONE_DAY_IN_MS = 24 * 60 * 60 * 1000L;
    protected static final String PRIVATE = "protected";
    /* 双时钟显示开关数据库项名 */
    protected static final String DUAL_CLOCK_SWITCH = "is_mylocation_visible";
}
