package com.hihonor.keyguard.plugin.clock.factory;

import android.graphics.Bitmap;
import android.view.View;

import com.hihonor.keyguard.plugin.clock.color.HnColorPickManager;
import com.hihonor.keyguard.plugin.clock.model.FontConfiguration;

/**
 * clock factory interface
 *
 */
public interface IClockFactory {
    /**
     * 获取ClockViewContainer
     *
     * @return ClockViewContainer
     */
    View getRootView();

    /**
     * 获取ClockViewContainer
     *
     * @return ClockViewContainer
     */
    View getRootView(boolean isLargeScreen);

    /**
     * 刷新时钟的时间与信息
     */
    void refreshClock();

    /**
     * 初始化实例渲染
     *
     * @param clockStyleId int类型
     */
    void initClockStyle(int clockStyleId);

    /**
     * 初始化实例渲染
     *
     * @param bitmap bitmap
     */
    void initClockStyle(Bitmap bitmap);

    /**
     * 设置字体变体参数
     *
     * @param fontVariationSettings fontVariationSettings
     */
    void setFontVariationSettings(String fontVariationSettings);

    /**
     * 设置字体
     *
     * @param typefaceSettings typefaceSettings
     */
    void setTypeface(FontConfiguration typefaceSettings);

    /**
     * 获取壁纸默认颜色
     *
     * @param bitmap bitmap
     * @return 取色器颜色
     */
    HnColorPickManager.PairColor getDefaultColor(Bitmap bitmap);

    /**
     * 获取壁纸默认颜色
     *
     * @param bitmap bitmap
     * @param offsetX offsetX
     * @param offsetY offsetY
     * @return 取色器颜色
     */
    HnColorPickManager.PairColor getDefaultColor(Bitmap bitmap, int offsetX, int offsetY);

    /**
     * 根据参数设置文字着色和模糊
     *
     * @param hnColorPairFromBg hnColorPairFromBg
     */
    void updateColorAndBlur(HnColorPickManager.PairColor hnColorPairFromBg);

    /**
     * 根据壁纸设置文字着色和模糊
     *
     * @param bitmap 壁纸bitmap
     */
    @Deprecated
    void updateColorAndBlur(Bitmap bitmap);

    /**
     * 根据参数设置文字着色和模糊
     *
     * @param object 取色器的颜色 颜色占位bitmap
     */
    void updateColorAndBlur(Object object);

    /**
     * 更新颜色
     *
     * @param color 颜色
     */
    void updateColorWithoutBlur(int color);

    /**
     * 保存时钟和壁纸关联关系
     *
     * @param showAnimation 是否开启动画
     * @param task 保存结束后任务
     */
    default void saveClockStyle(boolean showAnimation, Runnable task) {
    }

    /**
     * 保存时钟和壁纸关联关系
     *
     * @param showAnimation 是否开启动画
     * @param newWallpaper 使用新壁纸
     * @param task 保存结束后任务
     */
    default void saveClockStyle(boolean showAnimation, boolean newWallpaper, Runnable task) {
    }

    /**
     * 保存壁纸和时钟的关联关系
     */
    default void saveClockStyle() {
    }

    /**
     * 获取时钟对应显示位置值
     *
     * @param layoutId 时钟工具类中枚举值 如:FIRST_LAYER
     * @return 时钟所在X轴 单位:px
     */
    int getPositionX(int layoutId);

    /**
     * 获取时钟对应显示位置值
     *
     * @param layoutId 时钟工具类中枚举值 如:FIRST_LAYER
     * @return 时钟所在Y轴 单位:px
     */
    int getPositionY(int layoutId);

    /**
     * 获取时钟对应显示位置值
     *
     * @param isSmallScreen 是否小屏
     * @param layoutId 时钟工具类中枚举值 如:FIRST_LAYER
     * @return 时钟所在Y轴 单位:px
     */
    int getPositionY(boolean isSmallScreen, int layoutId);

    /**
     * 获取遮罩view高度
     *
     * @return 遮罩view高度 单位:px
     */
    int getMaskViewHeight();

    /**
     * 获取时钟文字
     *
     * @return 时钟文字
     */
    CharSequence getContentTime();

    /**
     * 获取遮罩view
     *
     * @return 遮罩view
     */
    View getMaskView();
}
