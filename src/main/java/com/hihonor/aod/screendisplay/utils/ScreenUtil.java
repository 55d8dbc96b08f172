/*
 * Static helpers for status bar and action bar heights, plus a process-wide screen on/off flag
 * that starts as SCREEN_ON.
 */
package com.hihonor.aod.screendisplay.utils;

import android.content.Context;

import com.hihonor.aod.utils.UiUtils;

public class ScreenUtil {
    public static final int SCREEN_OFF = 1;
    public static final int SCREEN_ON = 2;

    private static int sStatusBarHeight;
    private static int sScreenState = SCREEN_ON;

    private ScreenUtil() {

    }

    public static int getStatusBarHeight(Context context) {
        // The height is cached after the first positive result; a height of 0 is not kept, so the
        // lookup repeats on the next call.
        if (sStatusBarHeight > 0) {
            return sStatusBarHeight;
        }
        sStatusBarHeight = UiUtils.getStatusBarHeight(context);
        return sStatusBarHeight;
    }

    public static int getActionBarHeight(Context context) {
        return UiUtils.getActionBarHeight(context);
    }

    public static void setScreenState(int screenState) {
        ScreenUtil.sScreenState = screenState;
    }

    public static int getScreenState() {
        return ScreenUtil.sScreenState;
    }

}
