package com.hihonor.aod.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;

import com.hihonor.aod.monitor.weather.LocationInfo;

/**
 * Holds the screen rects of the clock, date, lunar date, location and notification areas, and
 * per-style clock flags.
 */
public interface IConfiguration {

    /**
     * 配置就绪时回调该方法
     * @param msg msg
     */
    void onConfigReady(Message msg);

    /**
     * 获取当前时钟样式
     * @param context context
     * @param locationInfo locationInfo
     * @param isPortrait isPortrait
     * @return index
     */
    int getStyle(Context context, LocationInfo locationInfo, boolean isPortrait);

    /**
     * 获取当前时钟样式
     * @return index
     */
    int getStyle(Context context, LocationInfo locationInfo);

    /**
     * 存储数字时钟位置
     * @param rects rects
     * @param isFirstTime 是否初始化
     * @param isPortrait 是否竖屏
     */
    void setDigitalClockRect(Rect[] rects, boolean isFirstTime, boolean isPortrait);

    /**
     * The setter takes one rect set with a portrait flag but this returns an array, so callers
     * must not assume a single entry.
     */
    Rect[] getDigitalClockRect();

    /**
     * 存储模拟式时钟位置
     * @param rects rects
     * @param isFirstTime 是否初始化
     * @param isPortrait 是否竖屏
     */
    void setAnalogClockRect(Rect[] rects, boolean isFirstTime, boolean isPortrait);

    Rect[] getAnalogClockRect();

    /**
     * 设置时钟是否为3个数字
     * @param isThreeNumberClockFlag flag
     * @param styleIndex index
     */
    void setIsThreeNumberClock(boolean isThreeNumberClockFlag, int styleIndex);

    /**
     * Flags are kept by style index, so read with the same index that was used when setting.
     */
    boolean getIsThreeNumberClockFlag(int styleIndex);

    /**
     * 设置时钟是否为垂直样式
     * @param isVerticalClockFlag flag
     * @param styleIndex index
     */
    void setIsVerticalClock(boolean isVerticalClockFlag, int styleIndex);

    boolean getIsVerticalClockFlag(int styleIndex);

    /**
     * 设置日期位置
     * @param rect rect
     * @param isPortrait isPortrait
     */
    void setDateTrimRect(Rect rect, boolean isPortrait);

    Rect[] getDateTrimRect();

    /**
     * 设置农历位置
     * @param rect rect
     */
    void setLunarDateTrimRect(Rect rect);

    /**
     * 设置城市位置
     * @param rect rect
     */
    void setLocationTrimRect(Rect rect, boolean isHomeLocation);

    /**
     * LocationView stores here through setLocationTrimRect, passing true only for the home
     * location type.
     */
    Rect[] getLocationTrimRect();

    /**
     * 设置通知位置
     * @param rect rect
     */
    void setNotificationTrimRect(Rect rect);

    Rect getLunarDateTrimRect();

    Rect getNotificationTrimRect();

}
