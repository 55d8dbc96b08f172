/*
 * Builds the lock screen preview path for ordinary devices under data/themes/0/wallpaper. A preset
 * live wallpaper maps to the live image, which is swapped for its dark variant only when dark mode
 * is on and that file exists. Otherwise the static unlock image is used.
 */
package com.hihonor.aod.utils.wallpaper;

import com.hihonor.aod.utils.FileUtils;
import com.hihonor.aod.utils.HnLog;

/**
 * @Description UniversalWallpaperPathHelper
 */
public class UniversalWallpaperPathHelper implements PreviewWallpaperFactory.WallpaperPathHelperBase {
    private static final String TAG = UniversalWallpaperPathHelper.class.getSimpleName();

    @Override
    public String getWallpaperPathByType(boolean isDarkMode, boolean isPresetWallpaper,
                                         PreviewWallpaperFactory.PreviewWallpaperType type) {
        String pathFileName;
        final String pathFileNameBase = "data/themes/0/wallpaper/";
        final String currentLockwallpaperName = "unlock_wallpaper_0.jpg";
        final String liveLockwallpaperName = "unlock_live_wallpaper.jpg";
        final String liveDarkLockwallpaperName = "unlock_dark_live_wallpaper.jpg";

        // Only the dark variant is checked for existence; the other paths are built by plain
        // string joining and returned unchecked.
        if (isPresetWallpaper) {
            pathFileName = pathFileNameBase + liveLockwallpaperName;
            if (isDarkMode) {
                String pathDarkFileName = pathFileNameBase + liveDarkLockwallpaperName;
                boolean darkPathExist = FileUtils.isFileExists(pathDarkFileName);
                HnLog.i(TAG, "dark path exist:" + darkPathExist);
                pathFileName =  darkPathExist ? pathDarkFileName : pathFileName;
            }
        } else {
            pathFileName = pathFileNameBase + currentLockwallpaperName;
        }

        return pathFileName;
    }
}
