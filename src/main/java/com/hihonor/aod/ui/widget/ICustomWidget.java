package com.hihonor.aod.ui.widget;

import android.content.Context;

import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.FrameAnimation;

/**
 * Update hooks shared by the custom widgets. Every method has a default, so an implementer
 * overrides only what it needs.
 */
public interface ICustomWidget {

    /**
     * 更新内容
     *
     * @param context          context
     * @param hnThemeInfo      hnThemeInfo
     * @param isPreview        是否为预览
     * @param showBattery      是否显示电量
     * @param displayAgainFlag 是否再次贴图
     * @param isVirtualClock   是否为虚拟空间时钟样式
     * @return boolean
     */
    default boolean updateContent(Context context, AodPreferenceManager.HnThemeInfo hnThemeInfo, boolean isPreview,
                                  boolean showBattery, boolean displayAgainFlag,
                                  boolean isVirtualClock) {
        // The default does nothing and still reports success, so callers treat a widget without an
        // override as updated.
        return true;
    }

    /**
     * 设置AP息屏状态
     *
     * @param flag 是否处于AP息屏状态
     */
    default void setApDisplayFlag(boolean flag) {
    }

    /**
     * 设置动画监听
     *
     * @param animationListener
     */
    default void setAnimationListener(FrameAnimation.IAnimationListener animationListener) {
    }
}
