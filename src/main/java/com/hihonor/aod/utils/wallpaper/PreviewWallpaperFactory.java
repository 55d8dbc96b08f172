/*
 * Resolves and decodes the preview wallpaper for a given screen type. getPreviewWallPaperPath
 * reads the preset-live-wallpaper and dark-mode flags from the context, picks one path helper for
 * the type, and asks it for a path. getPreviewWallPaperBmp then decodes that path through
 * getBitmapByPath. Helpers are created anew on each call and share no state.
 */
package com.hihonor.aod.utils.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.FileUtils;
import com.hihonor.aod.utils.HnLog;

/**
 * PreviewWallpaperFactory.
 */
public class PreviewWallpaperFactory {
    private static final String TAG = PreviewWallpaperFactory.class.getSimpleName();

    /**
     * Get wallpaper type.
     */
    public enum PreviewWallpaperType {
        UNIVERSAL_WALLPAPER,
        VERTICAL_FLOAT_OUTER_SCREEN_WALLPAPER,
        HORIZONTAL_FLOAT_OUTER_SCREEN_WALLPAPER,
        HORIZONTAL_FLOAT_INNER_SCREEN_WALLPAPER
    }

    /**
     * Contract each helper implements, mapping the dark-mode flag, the preset-wallpaper flag and
     * the requested type to a file path string.
     */
    public interface WallpaperPathHelperBase {
        String getWallpaperPathByType(boolean isDarkMode, boolean isPresetWallpaper,
                                      PreviewWallpaperType type);
    }

    /**
     * Get preview wallpaper bitmap.
     *
     * @param context context
     * @param previewWallpaperType previewWallpaperType
     * @return Bitmap.
     */
    public static Bitmap getPreviewWallPaperBmp(Context context,
                                                PreviewWallpaperType previewWallpaperType) {
        String pathFileName = getPreviewWallPaperPath(context, previewWallpaperType);
        return getBitmapByPath(pathFileName);
    }

    /**
     * Get preview wallpaper path.
     *
     * @param context context
     * @param previewWallpaperType previewWallpaperType
     * @return String.
     */
    public static String getPreviewWallPaperPath(Context context,
                                                 PreviewWallpaperType previewWallpaperType) {
        boolean isPresetWallpaper = CommonUtils.ifPresetDynamicLockWallpaper(context);
        boolean isDarkMode = CommonUtils.isDarkMode(context);
        HnLog.i(TAG, "getPreviewWallPaperPath type = " + previewWallpaperType
                + " ,isPresetWallpaper = " + isPresetWallpaper
                + " ,isDarkMode = " + isDarkMode);
        // The universal helper is the default, so UNIVERSAL_WALLPAPER keeps it; both horizontal
        // types share one helper, which tells inner from outer by the type argument.
        WallpaperPathHelperBase helper = new UniversalWallpaperPathHelper();
        // A null type makes this enum switch throw NullPointerException; the default branch fires
        // only for constants not listed here.
        switch (previewWallpaperType) {
            case UNIVERSAL_WALLPAPER:
                break;
            case VERTICAL_FLOAT_OUTER_SCREEN_WALLPAPER:
                helper = new VerticalFloatWallpaperPathHelper();
                break;
            case HORIZONTAL_FLOAT_OUTER_SCREEN_WALLPAPER:
            case HORIZONTAL_FLOAT_INNER_SCREEN_WALLPAPER:
                helper = new HorizontalFloatWallpaperPathHelper();
                break;
            default:
                throw new IllegalArgumentException("PreviewWallpaperType not exits!");
        }
        String pathFileName = helper.getWallpaperPathByType(isDarkMode,
                isPresetWallpaper, previewWallpaperType);
        // Only the file name is logged, not the full path.
        HnLog.i(TAG, "getPreviewWallPaperPath pathFileName =" + FileUtils.getFileName(pathFileName));
        return pathFileName;
    }

    /**
     * get Bitmap by decoding bmp path.
     *
     * @param bmpPath the path of bitmap.
     * @return bitmap.
     */
    private static Bitmap getBitmapByPath(String bmpPath) {
        // Null or empty paths give null, and decodeFile also returns null for a missing or
        // undecodable file, so callers must handle a null Bitmap.
        if (TextUtils.isEmpty(bmpPath)) {
            HnLog.e(TAG, "decodeFile Failed bmpPath is null oro empty!");
            return null;
        }

        Bitmap result = null;
        try {
            result = BitmapFactory.decodeFile(bmpPath);
        } catch (IllegalArgumentException ex) {
            HnLog.e(TAG, "decodeFile Exception " + ex);
        }
        return result;
    }
}
