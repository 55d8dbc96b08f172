/*
 * Builds the preview path for a vertically folding device's outer screen under
 * data/themes/external0/wallpaper. A preset wallpaper maps to the home image, which is replaced by
 * its dark variant when dark mode is on and that file exists. Any other wallpaper uses the static
 * unlock image in the same directory.
 */
package com.hihonor.aod.utils.wallpaper;

import com.hihonor.aod.utils.FileUtils;
import com.hihonor.aod.utils.HnLog;

/**
 * @Description VerticalFloatWallpaperPathHelper
 */
public class VerticalFloatWallpaperPathHelper implements PreviewWallpaperFactory.WallpaperPathHelperBase {
    private static final String TAG = VerticalFloatWallpaperPathHelper.class.getSimpleName();

    @Override
    public String getWallpaperPathByType(boolean isDarkMode, boolean isPresetWallpaper,
                                         PreviewWallpaperFactory.PreviewWallpaperType type) {
        String pathFileName;
        final String pathFileNameBase = "data/themes/external0/wallpaper/";
        final String presetHomeLockupWallpaperName = "home_wallpaper_0.jpg";
        final String presetHomeLockupDarkWallpaperName = "home_dark_wallpaper_0.jpg";
        final String publicHomeLockupWallpaperName = "unlock_wallpaper_0.jpg";

        // As in the universal helper, only the dark variant is checked for existence before it is
        // returned.
        if (isPresetWallpaper) {
            pathFileName = pathFileNameBase + presetHomeLockupWallpaperName;
            if (isDarkMode) {
                String pathDarkFileName = pathFileNameBase + presetHomeLockupDarkWallpaperName;
                boolean presetLockWallPaperDark = FileUtils.isFileExists(pathDarkFileName);
                HnLog.i(TAG, "dark path exist:" + presetLockWallPaperDark);
                pathFileName =  presetLockWallPaperDark ? pathDarkFileName : pathFileName;
            }
        } else {
            pathFileName = pathFileNameBase + publicHomeLockupWallpaperName;
        }

        return pathFileName;
    }
}
