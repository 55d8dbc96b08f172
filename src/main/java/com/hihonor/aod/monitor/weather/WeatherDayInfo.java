/*
 * Plain holder for one day's observation, sunrise and sunset times as strings, with getters and a
 * copy method.
 */
package com.hihonor.aod.monitor.weather;

public class WeatherDayInfo {

    /**
     * 观测时间
     */
    public String observationTime;

    /**
     * 日出时间
     */
    public String sunRiseTime;

    /**
     * 日落时间
     */
    public String sunSetTime;

    public String getObservationTime() {
        return observationTime;
    }

    public String getSunRiseTime() {
        return sunRiseTime;
    }

    public String getSunSetTime() {
        return sunSetTime;
    }

    /**
     * Returns a new instance holding the same three string references; Strings are immutable, so
     * the copy is unaffected when the source's fields are later reassigned.
     */
    public WeatherDayInfo copy() {
        WeatherDayInfo weatherDayInfo = new WeatherDayInfo();
        weatherDayInfo.observationTime = observationTime;
        weatherDayInfo.sunRiseTime = sunRiseTime;
        weatherDayInfo.sunSetTime = sunSetTime;
        return weatherDayInfo;
    }

}
