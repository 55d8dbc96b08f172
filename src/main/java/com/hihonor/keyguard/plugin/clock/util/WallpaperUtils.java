/*
 * Works out lock-screen and home-screen wallpaper file paths and type labels. Paths are fixed file
 * names under THEME_PATH, and the lock-screen one checks on disk whether an unlock image exists.
 * Types come either from a Settings.System value with a static fallback or from the live
 * wallpaper's service name, matched against package markers.
 */
package com.hihonor.keyguard.plugin.clock.util;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * WallpaperUtils类，提供了获取壁纸的方法
 */
public class WallpaperUtils {
    private static final String TAG = "WallpaperUtils";

    private static final String THEME_PATH = "/data/themes/skin/wallpaper/";

    // Key in Settings.System
    private static final String LOCKSCREEN_WALLPAPER_TYPE = "lockscreen_wallpaper_type";

    // static wallpaper type
    private static final String STATIC_WALLPAPER = "static_wallpaper";

    private static final String HOME_WALLPAPER_NAME = "home_wallpaper_0.jpg";

    private static final String HOME_DARK_WALLPAPER_NAME = "home_dark_wallpaper_0.jpg";

    private static final String UNLOCK_WALLPAPER_NAME = "unlock_wallpaper_0.jpg";

    private static final String UNLOCK_LIVE_WALLPAPER_NAME = "unlock_live_wallpaper.jpg";

    private static final String UNLOCK_DARK_LIVE_WALLPAPER_NAME = "unlock_dark_live_wallpaper.jpg";

    private static final String H_W_DYNAMIC_WALLPAPER = "hw_dynamic_wallpaper";

    private static final String PRESET_DYNAMIC_WALLPAPER = "preset_dynamic_wallpaper";

    private static final String THIRD_DYNAMIC_WALLPAPER = "third_dynamic_wallpaper";

    private static final String HONOR_WALLPAPER = "com.hihonor.wallpaper";

    private static final String HONOR_LIVE_WALLPAPER = "com.hihonor.livewallpaper";

    private static final String ZOOKINGSOFT = ".zookingsoft";

    /**
     * 获取桌面壁纸路径,有动态和静态壁纸
     *
     * @param context 上下文
     * @return 桌面壁纸路径
     */
    public static String getDesktopWallpaperPath(Context context) {
        // Always the home image path, whether or not that file exists.
        String wallpaperImagePath = THEME_PATH;
        String homewallpaperImagePath = wallpaperImagePath + HOME_WALLPAPER_NAME;
        Log.i(TAG, "getDesktopWallpaperPath = " + HOME_WALLPAPER_NAME);
        return homewallpaperImagePath;
    }

    /**
     * 获取锁屏壁纸图片路径
     *
     * @param context 上下文
     * @return 锁屏壁纸图片路径
     */
    public static String getlockscreenWallpaperPath(Context context) {
        String wallpaperImagePath = THEME_PATH;
        String lockWallpaperName = HOME_WALLPAPER_NAME;
        // Falls back to the home image when no unlock image exists, so the result is a path even
        // when neither file is present.
        if (isFileExist(wallpaperImagePath + UNLOCK_WALLPAPER_NAME)) {
            lockWallpaperName = UNLOCK_WALLPAPER_NAME;
        }
        Log.i(TAG, "getlockscreenWallpaperPath = " + lockWallpaperName);
        return wallpaperImagePath + lockWallpaperName;
    }

    /**
     * 获取锁屏壁纸类型，默认为静态
     *
     * @param context 上下文
     * @return 锁屏壁纸类型
     */
    public static String getLockscreenWallpaperType(Context context) {
        String wallpaperType = Settings.System.getString(context.getContentResolver(),
                LOCKSCREEN_WALLPAPER_TYPE);
        // Both a missing setting and an empty one read as a static wallpaper.
        if (TextUtils.isEmpty(wallpaperType)) {
            wallpaperType = STATIC_WALLPAPER;
        }
        Log.i(TAG, "getLockscreenWallpaperType = " + wallpaperType);
        return wallpaperType;
    }

    /**
     * 获取桌面壁纸的类型
     *
     * @param context 上下文
     * @return 桌面壁纸的类型
     */
    public static String getDesktopWallpaperType(Context context) {
        String dynamicWallpaperType = STATIC_WALLPAPER;
        WallpaperManager wallpaperManager =
                (WallpaperManager)context.getSystemService(Context.WALLPAPER_SERVICE);
        // A null WallpaperInfo means no live wallpaper service is set, so the type stays static.
        WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
        if(wallpaperInfo != null) {
            String serviceName = wallpaperInfo.getServiceName();
            // The checks run in order: the two package markers come first, then the ZOOKINGSOFT
            // marker, and any other service name counts as third-party dynamic.
            if(isHnPresetLiveWallPaper(serviceName)) {
                dynamicWallpaperType = PRESET_DYNAMIC_WALLPAPER;
            } else if(isHnOrHwLiveDeskWallPaper(serviceName)) {
                dynamicWallpaperType = H_W_DYNAMIC_WALLPAPER;
            } else {
                dynamicWallpaperType = THIRD_DYNAMIC_WALLPAPER;
            }
        }
        Log.i(TAG, "getDesktopWallpaperType = " + dynamicWallpaperType);
        return dynamicWallpaperType;
    }

    private static boolean isHnPresetLiveWallPaper(String serviceName) {
        if(TextUtils.isEmpty(serviceName)) {
            return false;
        }
        // Plain substring checks, so any service name that contains either package name matches,
        // not just exact ones.
        return serviceName.contains(HONOR_WALLPAPER) || serviceName.contains(HONOR_LIVE_WALLPAPER);
    }

    private static boolean isHnOrHwLiveDeskWallPaper(String serviceName) {
        // Null is treated as no match; unlike the check above, an empty name also fails here
        // simply because it holds no marker.
        return serviceName != null && serviceName.contains(ZOOKINGSOFT);
    }

    private static boolean isFileExist(String filename) {
        File tempFile = new File(filename);
        return tempFile.exists();
    }
}
