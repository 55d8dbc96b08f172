/*
 * Chooses the lock screen image path for the outer or inner screen of a horizontally folding
 * device. When no fold static image exists but a live image does, it picks a live variant by dark
 * mode and screen. Otherwise it takes the static unlock image, using the fold image for the inner
 * screen when both exist, and falls back to the theme preview thumbnail. The choice is checked
 * once more at the end, and a missing file is replaced by the static unlock path, which is
 * returned without a further check.
 */
package com.hihonor.aod.utils.wallpaper;

import com.hihonor.aod.utils.FileUtils;
import com.hihonor.aod.utils.HnLog;

/**
 * HorizontalFloatWallpaperPathHelper.
 */
public class HorizontalFloatWallpaperPathHelper
        implements PreviewWallpaperFactory.WallpaperPathHelperBase {
    private static final String TAG = HorizontalFloatWallpaperPathHelper.class.getSimpleName();

    /**
     * unlock folder wallpaper path.
     */
    private static final String PATH_DATA_SKIN_WALLPAPER = "data/themes/0/wallpaper/";
    private static final String PATH_DATA_SKIN_PREVIEW = "data/themes/0/preview/";

    private static final String CURRENT_LOCKWALLPAPER_NAME = "unlock_wallpaper_0.jpg";
    private static final String UNLOCK_FOLD_WALLPAPER = "unlock_fold_wallpaper_0.jpg";
    private static final String OUTER_DEFAULT_WALL_PAGER =
            PATH_DATA_SKIN_WALLPAPER + CURRENT_LOCKWALLPAPER_NAME;
    private static final String THEME_WALLPAPER_THUMBNAIL = "theme_wallpaper_0_thumbnail.jpg";

    /**
     * folder live wallpaper path.
     */
    private static final String LIVE_LOCKWALLPAPER_NAME = "unlock_live_wallpaper.jpg";
    private static final String LIVE_FOLD_LOCKWALLPAPER_NAME = "unlock_fold_live_wallpaper.jpg";
    private static final String LIVE_DARK_LOCKWALLPAPER_NAME = "unlock_dark_live_wallpaper.jpg";
    private static final String LIVE_FOLD_DARK_LOCKWALLPAPER_NAME =
            "unlock_fold_dark_live_wallpaper.jpg";

    @Override
    public String getWallpaperPathByType(boolean isDarkMode, boolean isPresetWallpaper,
                                         PreviewWallpaperFactory.PreviewWallpaperType type) {
        // Only the inner screen type sets this; every other type takes the outer-screen choices.
        boolean isInnerScreen =
                (type == PreviewWallpaperFactory.PreviewWallpaperType
                        .HORIZONTAL_FLOAT_INNER_SCREEN_WALLPAPER);

        String pathFileFold = FileUtils.getFullPath(PATH_DATA_SKIN_WALLPAPER, UNLOCK_FOLD_WALLPAPER);
        String originLivePath = FileUtils.getFullPath(PATH_DATA_SKIN_WALLPAPER,
                LIVE_LOCKWALLPAPER_NAME);

        String pathFileName;

        // folder lock wallper is empty, and original live wallper not empty.
        if (!FileUtils.isFileExists(pathFileFold) && FileUtils.isFileExists(originLivePath)) {
            if (isDarkMode) {
                pathFileName = isInnerScreen ? LIVE_FOLD_DARK_LOCKWALLPAPER_NAME :
                        LIVE_DARK_LOCKWALLPAPER_NAME;
                pathFileName = FileUtils.getFullPath(PATH_DATA_SKIN_WALLPAPER, pathFileName);
                HnLog.i(TAG, "getHFloatPreviewWallpaper use dark style theme.");
            } else {
                if (isInnerScreen) {
                    pathFileName = FileUtils.getFullPath(PATH_DATA_SKIN_WALLPAPER,
                            LIVE_FOLD_LOCKWALLPAPER_NAME);
                } else {
                    pathFileName = originLivePath;
                }
            }
        } else {
            // Reached when the fold image exists or no live image exists.
            String inPathFileName = FileUtils.getFullPath(PATH_DATA_SKIN_WALLPAPER,
                    CURRENT_LOCKWALLPAPER_NAME);
            String currentUseWallpaperName = null;

            // original lock image is exist, then current used lock image is it.
            if (FileUtils.isFileExists(inPathFileName)) {
                currentUseWallpaperName = inPathFileName;
                // compatible with device has folder and non-folder lock ,
                // if FileUtils.isFileExists(inPathFileName), select by state.
                if (FileUtils.isFileExists(pathFileFold)) {
                    // With both static images present, the inner screen uses the fold image and
                    // the outer screen uses the plain unlock image.
                    currentUseWallpaperName = isInnerScreen ? pathFileFold : inPathFileName;
                }
            }

            // original lock image is not exist, then current used lock image is theme default.
            if (!FileUtils.isFileExists(currentUseWallpaperName)) {
                currentUseWallpaperName = FileUtils.getFullPath(PATH_DATA_SKIN_PREVIEW,
                        THEME_WALLPAPER_THUMBNAIL);
                HnLog.i(TAG, "getHFloatPreviewWallpaper wallpaper not found, use theme thumbnail");
            }
            // Only logs; the path chosen is the same in dark and light mode.
            if (isDarkMode) {
                // for dark-theme, static or custom theme may not contain dark mode.
                HnLog.i(TAG, "getHFloatPreviewWallpaper static theme or custom " +
                        "theme not contains dart mode!");
            }

            pathFileName = currentUseWallpaperName;
        }
        // Last resort for both branches: the static unlock image path, returned even when that
        // file is missing.
        if (!FileUtils.isFileExists(pathFileName)) {
            // error handling, use lock default image.
            HnLog.i(TAG, "getHFloatPreviewWallpaper isInnerScreen = "
                    + isInnerScreen + ",use DEFAULT image");
            pathFileName = OUTER_DEFAULT_WALL_PAGER;
        }
        return pathFileName;
    }
}
