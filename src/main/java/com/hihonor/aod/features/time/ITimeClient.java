package com.hihonor.aod.features.time;

import android.graphics.Rect;

import com.hihonor.aod.ui.widget.ConfigManager;

import hihonor.android.aod.AodConfigInfo;

/**
 * Implementations write into the caller's array or info object and return a boolean instead of
 * producing new data.
 */
public interface ITimeClient {
    /**
     * @param baseOffset    需要填充的数组;
     * @param configManager configManager
     */
    boolean fillBitmapArray(byte[] baseOffset, ConfigManager configManager);

    /**
     * @param aodConfigInfo Info
     * @return boolean
     */
    boolean fillTimeAndDateConfigInfo(AodConfigInfo aodConfigInfo);

    /**
     * @param clockNumberRect 需要填充的数字区域数组;
     * @param configManager   configManager
     */
    boolean fillClockNumberRect(Rect[] clockNumberRect, ConfigManager configManager);
}
