/*
 * Loads, transforms and stores images: notification icons become single-frame, optionally tinted
 * drawables; theme pictures are found by appending each extension in sPicTypes to a directory plus
 * name and are decoded against MultiDpiUtil.SRC_DENSITY; bitmaps are scaled, cropped and masked;
 * user pictures, GIFs and live-photo frames are copied into paths from SerializeUtil. The
 * density-overriding loaders keep the saved density in the static fields sDefaultDensity and
 * sDefaultDensityDpi while they overwrite the shared Resources display metrics, then write it
 * back. saveOriginLiveFramesToCacheDir must run before saveOriginLiveFrames, which moves its
 * output. setSettingsEntryImage renders a theme preview, saves it as PNG and publishes its path in
 * secure settings.
 */
package com.hihonor.aod.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.hihonor.aod.R;
import com.hihonor.aod.framework.BitmapTransManager;
import com.hihonor.aod.utils.livePhoto.LivePhotoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public class BitmapUtils {
    private static final String AOD_SETTING_FILE_NAME = "aod_setting_icon.png";
    private static final String AOD_SETTING_SHORTCUT_ICON = "settings_aod_shortcut_icon";
    private static final String BLUETOOTH_PKGNAME = "com.android.bluetooth.services";
    private static final String CLOCK_PKGNAME = "com.hihonor.deskclock";
    private static final int COLOR_NOTIFICATION_FLAG = 0;
    private static final int DEVIDE_RATIO = 2;
    private static final int FULL_QUALITY = 100;
    /**
     * PLATE_PIC, HOUR_PIC, MINUTE_PIC and SECOND_PIC (0 to 3) are the positions that
     * getAnalogPicNameByType reads from the comma-separated analog resource list; any other type
     * value falls back to position 0.
     */
    public static final int HOUR_PIC = 1;
    public static final int IMAGE_TYPE_GIF = 1;
    public static final int IMAGE_TYPE_LIVE_PHOTO = 3;
    public static final int IMAGE_TYPE_NORMAL = 2;
    private static final int INT_CONST_NUM_2 = 2;
    /**
     * Prefix for live-photo frame files: saveOriginLiveFramesToCacheDir names frames live_0,
     * live_1 and so on, and saveOriginLiveFrames only moves the cache directory when some file
     * name contains this prefix.
     */
    public static final String LIVE_PRE_FIX = "live_";
    private static final int MAX_ALPHA = 255;
    public static final int MINUTE_PIC = 2;
    private static final String MISSED_CALL_PKGNAME = "com.android.contacts";
    private static final String MISSED_CALL_PKGNAME_NEW = "com.hihonor.contacts";
    private static final String MISSED_CALL_PKGNAME_OVERSEA = "com.google.android.contacts";
    private static final String NOISE_PKGNAME = "com.hihonor.imedia.sws";
    private static final String PATH_DIVIDER = "/";
    public static final int PLATE_PIC = 0;
    private static final String RECORDER_PKGNAME = "com.android.soundrecorder";
    private static final String RECORDER_PKGNAME_NEW = "com.hihonor.soundrecorder";
    public static final int SECOND_PIC = 3;
    private static final int STATIC_BG_INDEX = 2;
    private static final String SYSTEMSERVER_PKGNAME = "com.hihonor.systemserver";
    private static final String TAG = "BitmapUtils";
    /**
     * Packages whose notification icons getDrawableFromIcon always tints, whatever flag it
     * receives; WHITE_LIST wraps this array for the exact-match lookup in
     * isCommonPureNotification.
     */
    private static final String[] WHITELIST_PKGNAME = {MISSED_CALL_PKGNAME, MISSED_CALL_PKGNAME_NEW, MISSED_CALL_PKGNAME_OVERSEA, CLOCK_PKGNAME, RECORDER_PKGNAME, RECORDER_PKGNAME_NEW, BLUETOOTH_PKGNAME, NOISE_PKGNAME, SYSTEMSERVER_PKGNAME};
    private static final List<String> WHITE_LIST = Arrays.asList(WHITELIST_PKGNAME);
    /**
     * Extensions are tried in this order and the first file that exists wins, so name.png is used
     * over name.PNG and name.webp when several are present.
     */
    private static String[] sPicTypes = {".png", ".PNG", ".webp"};
    /**
     * Used instead of ThemeParserUtils.getRealThemePath() when isOnlineApply is true. Paths are
     * built as directory + name + extension with no separator added, so this value keeps its
     * trailing slash.
     */
    private static String sOnlineResDir = "/data/user_de/0/com.hihonor.aod/downloadtheme/res/drawable-xxhdpi/";
    /**
     * Scratch storage for the density values a loader overrides and must write back afterwards.
     * The fields are shared by getBitmapFromPath, getDrawableFromPath and getCustThemeDrawable; of
     * these, only getDrawableFromPath holds the BitmapUtils class lock while using them.
     */
    private static int sDefaultDensity = 0;
    private static int sDefaultDensityDpi = 0;

    /**
     * Private so the class holds only static helpers and is never instantiated.
     */
    private BitmapUtils() {
    }

    /**
     * Loads the icon, reduces an animation to one frame through getAnimaitonDrawable, and falls
     * back to the installed app icon of pkgName when nothing usable loads. The tint color is
     * applied only when pkgName is in WHITE_LIST or flag is non-zero; the app-icon fallback is
     * returned untinted. Returns null when context or icon is null, or when the fallback also
     * fails.
     */
    public static Drawable getDrawableFromIcon(Context context, Icon icon, int flag, String pkgName, int color) {
        Drawable drawable = null;
        if (context == null || icon == null) {
            HnLog.e(TAG, "getDrawableFromIcon context is null or icon is null");
            return null;
        }
        try {
            drawable = icon.loadDrawable(context);
        } catch (Resources.NotFoundException e) {
            HnLog.e(TAG, "getDrawableFromIcon resource not found, icon is" + icon);
        }
        Drawable animDrawable = getAnimaitonDrawable(drawable);
        // Drawables with no intrinsic size report a width of -1, so this check also sends them to
        // the app-icon fallback.
        if (animDrawable == null || animDrawable.getIntrinsicWidth() <= 0) {
            HnLog.w(TAG, "drawable is null or width/height is illegal, pkgName is" + pkgName + ",colorFlag" + flag);
            return getAppIcon(pkgName, context);
        }
        HnLog.i(TAG, "colorFlag is:" + flag + " colorValue is:" + Integer.toHexString(color));
        // Example: flag 0 and a package outside WHITE_LIST skip this branch, and the drawable
        // keeps its own colors. Flag 1, or a whitelisted package, gets every state tinted with
        // color. Both paths return the same drawable object.
        if (isCommonPureNotification(pkgName) || flag != 0) {
            animDrawable.setTintList(ColorStateList.valueOf(color));
            HnLog.i(TAG, "getDrawableFromIcon not colorNotification");
            return animDrawable;
        }
        return animDrawable;
    }

    /**
     * Turns an AnimationDrawable with at least one frame into a single static frame: the last
     * frame when its intrinsic width is at least the first's, otherwise the first. A null frame
     * counts as width 0. Example: first 48 and last 48 picks the last; a null last frame picks the
     * first. Any other drawable, and null, comes back unchanged.
     */
    private static Drawable getAnimaitonDrawable(Drawable drawable) {
        if (drawable == null) {
            HnLog.e(TAG, "getAnimaitonDrawable drawable is null");
            return null;
        }
        int firstDrawableWdith = 0;
        int lastDrawableWidth = 0;
        if ((drawable instanceof AnimationDrawable) && ((AnimationDrawable) drawable).getNumberOfFrames() >= 1) {
            int index = ((AnimationDrawable) drawable).getNumberOfFrames() - 1;
            Drawable lastDrawable = ((AnimationDrawable) drawable).getFrame(index);
            Drawable firstDrawable = ((AnimationDrawable) drawable).getFrame(0);
            if (firstDrawable != null) {
                firstDrawableWdith = firstDrawable.getIntrinsicWidth();
            }
            if (lastDrawable != null) {
                lastDrawableWidth = lastDrawable.getIntrinsicWidth();
            }
            HnLog.i(TAG, "getAnimaitonDrawable,firstDrawableWdith:" + firstDrawableWdith + "lastDrawableWidth" + lastDrawableWidth);
            if (lastDrawable != null && lastDrawableWidth >= firstDrawableWdith) {
                // Forces full opacity (255) on the chosen frame so it shows fully, whatever alpha
                // it carried inside the animation.
                lastDrawable.setAlpha(MAX_ALPHA);
                return lastDrawable;
            } else if (firstDrawable != null) {
                firstDrawable.setAlpha(MAX_ALPHA);
                return firstDrawable;
            } else {
                HnLog.d(TAG, "no thing");
                // Both frames are null, so the whole animation is returned as it is.
                return drawable;
            }
        }
        return drawable;
    }

    /**
     * Resolves the application icon through ApplicationInfo.loadIcon. Context must be non-null;
     * getDrawableFromIcon checks this before calling. An unknown package yields null through the
     * NameNotFoundException branch.
     */
    private static Drawable getAppIcon(String pkgName, Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                HnLog.e(TAG, "getDrawableFromIcon packageManager is null");
                return null;
            }
            ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
            pm.getApplicationIcon(pkgName);
            if (info != null) {
                return info.loadIcon(pm);
            }
            HnLog.e(TAG, "getDrawableFromIcon ApplicationInfo is null");
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            HnLog.e(TAG, "getDrawableFromIcon appIcon not found");
            return null;
        }
    }

    /**
     * Exact, case-sensitive match against WHITE_LIST; null matches nothing because the list has no
     * null entries.
     */
    private static boolean isCommonPureNotification(String pkgName) {
        return WHITE_LIST.contains(pkgName);
    }

    /**
     * Writes the raw pixel bytes with no header, truncating any existing file. The file length
     * equals getByteCount, e.g. 40000 bytes for a 100x100 ARGB_8888 bitmap, so a reader must
     * already know width, height and config. Failures are only logged, and the caller cannot
     * detect them.
     */
    public static void saveByteToFile(Bitmap bitmap, String path) {
        if (bitmap == null) {
            HnLog.e(TAG, "saveByteToFile,bitmap is null");
            return;
        }
        int size = bitmap.getByteCount();
        HnLog.i(TAG, "generateContentView byteCount:" + size + " width:" + bitmap.getWidth() + " height:" + bitmap.getHeight() + " config:" + bitmap.getConfig());
        // Sized to exactly getByteCount, so copyPixelsToBuffer fits every pixel and array()
        // returns no extra bytes.
        ByteBuffer buffer = ByteBuffer.allocate(size);
        bitmap.copyPixelsToBuffer(buffer);
        byte[] data = buffer.array();
        OutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(path, false));
            bos.write(data);
        } catch (FileNotFoundException e) {
            HnLog.e(TAG, "FileNotFoundException.");
        } catch (IOException e2) {
            HnLog.e(TAG, "IOException.");
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e3) {
                    HnLog.e(TAG, "Failed to close BufferedOutputStream.");
                }
            }
        }
    }

    /**
     * Writes the bitmap as PNG, replacing any existing file at pathname. PNG is lossless, so the
     * quality argument of 100 has no effect. Errors are logged and swallowed, so callers such as
     * saveUserCustomBg and setSettingsEntryImage cannot tell whether the file was written.
     */
    public static void savePicToSdcard(Bitmap bitmap, String pathname) {
        if (bitmap == null) {
            HnLog.e(TAG, "savePicToSdcard,bitmap is null");
            return;
        }
        FileOutputStream fileOS = null;
        try {
            fileOS = new FileOutputStream(pathname);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOS);
            fileOS.flush();
        } catch (FileNotFoundException e) {
            HnLog.e(TAG, "FileNotFoundException.");
        } catch (IOException e2) {
            HnLog.e(TAG, "IOException.");
        } finally {
            if (fileOS != null) {
                try {
                    fileOS.close();
                } catch (IOException e3) {
                    HnLog.e(TAG, "Failed to close FileOutputStream.");
                }
            }
        }
    }

    /**
     * Rotates by angle degrees. With the matrix, createBitmap returns the bounding size of the
     * rotated image; for example, 200x100 turned 90 degrees becomes 100x200. The input is recycled
     * whenever a different bitmap comes back, so callers must use only the returned bitmap
     * afterwards.
     */
    public static Bitmap getTheRotatedBitmap(Bitmap bitmap, int angle) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can hand back the source itself when nothing changes, and recycling it then
        // would destroy the result.
        if (result != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Answers whether getBitmapFromPath would find a file for name, using the same directory
     * choice and extension order but without decoding. Context is only null-checked.
     */
    public static boolean findDrawableFromPath(String name, Context context, boolean isOnlineApply) {
        if (context == null) {
            HnLog.e(TAG, "getDrawableFromPath() --> context is null");
            return false;
        }
        // The directory is joined directly with name, so it must end with a separator for the path
        // to resolve.
        String path = isOnlineApply ? sOnlineResDir : ThemeParserUtils.getRealThemePath();
        String[] strArr = sPicTypes;
        for (String tempType : strArr) {
            String realThemeRes = path + name + tempType;
            if (new File(realThemeRes).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds name in the theme or online directory and decodes it against MultiDpiUtil.SRC_DENSITY.
     * When no file exists, isAodUI true decodes the bundled digit_bg resource instead, and false
     * returns null. options is passed to the decoder, so caller flags such as inSampleSize apply.
     * IO and argument errors yield null.
     */
    public static Bitmap getBitmapFromPath(String name, Context context, boolean isAodUI, boolean isOnlineApply, BitmapFactory.Options options) {
        java.io.FileInputStream fis = null;
        Bitmap bitmap = null;
        if (context == null) {
            HnLog.e(TAG, "getBitmapFromPath() --> context is null");
            return null;
        }
        String path = isOnlineApply ? sOnlineResDir : ThemeParserUtils.getRealThemePath();
        try {
            String[] strArr = sPicTypes;
            int length = strArr.length;
            File realThemeRes = null;
            int i = 0;
            // Tries each extension in sPicTypes and stops at the first file that exists;
            // realThemeRes stays null when none does.
            while (true) {
                if (i >= length) {
                    break;
                }
                String tempType = strArr[i];
                String realPath = path + name + tempType;
                File file = new File(realPath);
                if (!file.exists()) {
                    i++;
                } else {
                    realThemeRes = file;
                    break;
                }
            }
            if (realThemeRes == null && isAodUI) {
                HnLog.e(TAG, "getBitmapFromPath(): file is not exist");
                Resources res = context.getResources();
                // Temporarily sets the shared display metrics to SRC_DENSITY, so decodeResource
                // scales the resource to that density rather than the device density. The saved
                // densityDpi is written back after decoding.
                sDefaultDensityDpi = res.getDisplayMetrics().densityDpi;
                DisplayMetrics metrics = res.getDisplayMetrics();
                metrics.densityDpi = MultiDpiUtil.SRC_DENSITY;
                Bitmap bitmap2 = BitmapFactory.decodeResource(res, R.drawable.digit_bg, options);
                DisplayMetrics metrics2 = res.getDisplayMetrics();
                metrics2.densityDpi = sDefaultDensityDpi;
                return bitmap2;
            } else if (realThemeRes == null) {
                return null;
            } else {
                fis = new java.io.FileInputStream(realThemeRes);
                // Source density (typedValue) and target density (display metrics) are both set to
                // SRC_DENSITY for this decode. Unless options sets its own target, the pixels are
                // therefore not rescaled, and the bitmap is tagged with that density; both values
                // are restored afterwards.
                TypedValue typedValue = new TypedValue();
                sDefaultDensity = typedValue.density;
                typedValue.density = MultiDpiUtil.SRC_DENSITY;
                Resources resources = context.getResources();
                sDefaultDensityDpi = resources.getDisplayMetrics().densityDpi;
                DisplayMetrics metrics3 = resources.getDisplayMetrics();
                metrics3.densityDpi = MultiDpiUtil.SRC_DENSITY;
                bitmap = BitmapFactory.decodeResourceStream(resources, typedValue, fis, null, options);
                typedValue.density = sDefaultDensity;
                DisplayMetrics metrics4 = resources.getDisplayMetrics();
                metrics4.densityDpi = sDefaultDensityDpi;
            }
        } catch (IOException e) {
            HnLog.e(TAG, "getBitmapFromPath(): IO exception occured");
        } catch (IllegalArgumentException e2) {
            HnLog.e(TAG, "getBitmapFromPath(): IllegalArgumentException occured");
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e3) {
                    HnLog.e(TAG, "close inputstream error!!!!");
                }
            }
        }
        return bitmap;
    }

    /**
     * Same lookup as getBitmapFromPath, but returns a Drawable. The digit_bg fallback goes through
     * getResources().getDrawable with the device density unchanged, while a found file is decoded
     * with the density set to SRC_DENSITY. Returns null when no file exists and isAodUI is false,
     * or on an IO error.
     */
    public static Drawable getDrawableFromPath(String name, Context context, boolean isAodUI, boolean isOnlineApply) {
        java.io.FileInputStream fis = null;
        Drawable bitmap = null;
        if (context == null) {
            HnLog.e(TAG, "getDrawableFromPath() --> context is null");
            return null;
        }
        String path = isOnlineApply ? sOnlineResDir : ThemeParserUtils.getRealThemePath();
        try {
            String[] strArr = sPicTypes;
            int length = strArr.length;
            File realThemeRes = null;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                String tempType = strArr[i];
                String realPath = path + name + tempType;
                File file = new File(realPath);
                if (!file.exists()) {
                    i++;
                } else {
                    realThemeRes = file;
                    break;
                }
            }
            if (realThemeRes == null && isAodUI) {
                HnLog.e(TAG, "getDrawableByPath(): file is not exist");
                return context.getResources().getDrawable(R.drawable.digit_bg);
            } else if (realThemeRes == null) {
                return null;
            } else {
                fis = new java.io.FileInputStream(realThemeRes);
                // The class lock keeps two calls of this method, and the synchronized
                // user-background methods, from running at once while the shared display metrics
                // and the sDefaultDensity fields hold overridden values.
                synchronized (BitmapUtils.class) {
                    TypedValue typedValue = new TypedValue();
                    sDefaultDensity = typedValue.density;
                    typedValue.density = MultiDpiUtil.SRC_DENSITY;
                    Resources resources = context.getResources();
                    sDefaultDensityDpi = resources.getDisplayMetrics().densityDpi;
                    DisplayMetrics metrics = resources.getDisplayMetrics();
                    metrics.densityDpi = MultiDpiUtil.SRC_DENSITY;
                    bitmap = Drawable.createFromResourceStream(resources, typedValue, fis, null);
                    typedValue.density = sDefaultDensity;
                    DisplayMetrics metrics2 = resources.getDisplayMetrics();
                    metrics2.densityDpi = sDefaultDensityDpi;
                }
            }
        } catch (IOException e) {
            HnLog.e(TAG, "getDrawableFromPath(): IO exception occured");
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e2) {
                    HnLog.e(TAG, "close inputstream error!!!!");
                }
            }
        }
        return bitmap;
    }

    /**
     * Returns true when a theme's image files can no longer be decoded. For digitclock, the four
     * picture, fish and butterfly styles below return false, and other styles check getBgRes. For
     * analogclock, every entry of both the single and the dual comma lists is checked, and the
     * first failure returns true. Example: single list "p,h,m,s" with the m file gone returns true
     * at the third entry. Any other theme, or null input, returns false.
     */
    public static boolean isDrawableDestroyed(Context context, AodPreferenceManager.HnThemeInfo themeInfo) {
        if (context == null || themeInfo == null) {
            HnLog.e(TAG, "isDrawableDestroyed() --> context or themeInfo is null");
            return false;
        }
        String themeName = themeInfo.getName();
        if (themeName != null && themeName.equals("digitclock")) {
            if ("personalityPictureClock".equals(themeInfo.getStyleName())) {
                return false;
            }
            if ("chinaFishClock".equals(themeInfo.getStyleName()) || "chinaButterflyClock".equals(themeInfo.getStyleName())) {
                return false;
            }
            if ("staticFishClock".equals(themeInfo.getStyleName())) {
                return false;
            }
            if ("staticButterflyClock".equals(themeInfo.getStyleName())) {
                return false;
            }
            // getBgRes is passed directly to decodeFile as a file path.
            return isImageFileNull(themeInfo.getBgRes());
        } else if (themeName != null && themeName.equals("analogclock")) {
            if (themeInfo.getAnalogSingleRes() != null) {
                String[] analogSingleRes = themeInfo.getAnalogSingleRes().split(",");
                for (String str : analogSingleRes) {
                    if (isImageFileNull(str)) {
                        return true;
                    }
                }
            }
            if (themeInfo.getAnalogDualRes() != null) {
                String[] analogDualRes = themeInfo.getAnalogDualRes().split(",");
                for (String str2 : analogDualRes) {
                    if (isImageFileNull(str2)) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            HnLog.i(TAG, "isDrawableDestroyed()  --> do nothing");
            return false;
        }
    }

    /**
     * Decodes only the header and allocates no pixels. BitmapFactory leaves outWidth at -1 when it
     * cannot decode, so a missing, unreadable or non-image file all count as null.
     */
    private static boolean isImageFileNull(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return options.outWidth == -1;
    }

    /**
     * Picks the dual or single analog list by MultiDpiUtil.isDual, splits it on commas and returns
     * the entry at type. Example: "plate,hour,min,sec" with type MINUTE_PIC (2) returns "min", and
     * type 9 returns "plate". The chosen list must be non-null and hold at least type+1 entries,
     * otherwise split or indexing throws. A null themeInfo gives "".
     */
    public static String getAnalogPicNameByType(AodPreferenceManager.HnThemeInfo themeInfo, int type, Context context) {
        if (themeInfo == null) {
            HnLog.i(TAG, "updateWithoutAnim themeInfo is null");
            return "";
        }
        String analogRes = MultiDpiUtil.isDual(context) ? themeInfo.getAnalogDualRes() : themeInfo.getAnalogSingleRes();
        String[] analogResArr = analogRes.split(",");
        switch (type) {
            case 1:
                return analogResArr[1];
            case 2:
                return analogResArr[2];
            case 3:
                return analogResArr[3];
            default:
                return analogResArr[0];
        }
    }

    /**
     * Same list choice as getAnalogPicNameByType, returning every entry in order; only a null
     * themeInfo yields an empty array.
     */
    public static String[] getAnalogPicNames(AodPreferenceManager.HnThemeInfo themeInfo, Context context) {
        if (themeInfo == null) {
            HnLog.i(TAG, "updateWithoutAnim themeInfo is null");
            return new String[0];
        }
        String analogRes = MultiDpiUtil.isDual(context) ? themeInfo.getAnalogDualRes() : themeInfo.getAnalogSingleRes();
        return analogRes.split(",");
    }

    /**
     * Copies a bitmap's pixels into buffer from offset start and leaves the other bytes untouched.
     * format, not the bitmap's own config, decides the layout: ARGB_8888 goes through convertRgb
     * at two bytes per pixel, and anything else is copied raw. Returns false without writing when
     * an argument is null, start is negative or the data would not fit.
     */
    public static boolean fillBitmapToArray(Bitmap bitmap, byte[] buffer, int start, Bitmap.Config format) {
        byte[] resource;
        if (bitmap == null || buffer == null || start < 0) {
            return false;
        }
        // Example: a 100x100 ARGB_8888 bitmap has 40000 bytes, which shrink to 20000 after
        // packing. With start 0, buffer.length must then be at least 20000; an exact fit is
        // accepted.
        int byteCount = bitmap.getByteCount();
        // ARGB_8888 pixels are packed into two bytes each
        if ((format == Bitmap.Config.ARGB_8888 ? byteCount / 2 + start : byteCount + start) > buffer.length) {
            return false;
        }
        // Holds the raw pixels exactly; for ARGB_8888 these are the bytes convertRgb shrinks to
        // half.
        ByteBuffer bf = ByteBuffer.allocate(byteCount);
        bitmap.copyPixelsToBuffer(bf);
        if (format == Bitmap.Config.ARGB_8888) {
            resource = new byte[byteCount / 2];
            convertRgb(bf.array(), byteCount, resource);
        } else {
            resource = bf.array();
        }
        // Copies resource into buffer starting at start; the size check above guarantees start +
        // resource.length <= buffer.length.
        int i = 0;
        while (i < resource.length) {
            buffer[start + i] = resource[i];
            i++;
        }
        return true;
    }

    /**
     * Scales and crops source to fill exactly dstWidth x dstHeight, then lays the oval mask from
     * fillBlackAround over it. Every branch below picks the larger of the two ratios dst/src, so
     * the image always covers the target. isVerticalCrop true means the crop is vertical with full
     * width kept, false means it is horizontal with full height kept.
     */
    public static Bitmap getScaleBitmap(Bitmap source, int dstWidth, int dstHeight) {
        if (source == null || dstWidth <= 0 || dstHeight <= 0) {
            HnLog.w(TAG, "getScaleBitmap invalid params");
            return source;
        }
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        boolean isVerticalCrop = true;
        float scaleRate = 1.0f;
        // Wider but shorter than the target: scale up by height and crop sideways. Example: source
        // 800x400 and target 500x500 give scaleRate 1.25, and the crop is x 200..600 over the full
        // height.
        if (srcWidth > dstWidth && srcHeight < dstHeight) {
            scaleRate = (dstHeight * 1.0f) / srcHeight;
            isVerticalCrop = false;
        }
        // Narrower but taller than the target: scale by width and crop vertically, the mirror of
        // the case above.
        if (srcWidth < dstWidth && srcHeight > dstHeight) {
            scaleRate = (dstWidth * 1.0f) / srcWidth;
            isVerticalCrop = true;
        }
        // When both sides are smaller or equal, or both are larger or equal, the larger ratio
        // wins. On a tie isVerticalCrop is false and the crop spans the whole width; for example,
        // 1000x1000 into 500x500 uses the full source.
        if ((srcWidth <= dstWidth && srcHeight <= dstHeight) || (srcWidth >= dstWidth && srcHeight >= dstHeight)) {
            float widthRatio = (dstWidth * 1.0f) / srcWidth;
            float heightRatio = (dstHeight * 1.0f) / srcHeight;
            scaleRate = widthRatio > heightRatio ? widthRatio : heightRatio;
            isVerticalCrop = widthRatio > heightRatio;
        }
        HnLog.i(TAG, "getScaleBitmap src " + srcWidth + "--" + srcHeight + ", dst " + dstWidth + "--" + dstHeight + ", scale" + scaleRate);
        Rect rect = new Rect(0, 0, dstWidth, dstHeight);
        // Example: source 2000x1000, target 500x500. The ratios are 0.25 and 0.5, so scaleRate is
        // 0.5 and isVerticalCrop is false. The crop is x 500..1500 over the full height, drawn into
        // 500x500.
        Rect src = new Rect(((int) (srcWidth - (dstWidth / scaleRate))) / 2, 0, ((int) (srcWidth + (dstWidth / scaleRate))) / 2, srcHeight);
        if (isVerticalCrop) {
            // Vertical crop example: source 1000x2000 and target 500x500 give ratios 0.5 and 0.25,
            // so scaleRate is 0.5 and the crop is rows 500..1500 over the full width.
            src = new Rect(0, ((int) (srcHeight - (dstHeight / scaleRate))) / 2, srcWidth, ((int) (srcHeight + (dstHeight / scaleRate))) / 2);
        }
        // RGB_565 has no alpha, so after the mask is drawn the photo shows through its transparent
        // middle and its black areas stay black.
        Bitmap result = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, src, rect, (Paint) null);
        // The mask comes from ShapeUtils.getBoarderShader passed through fillBlackAround and is
        // stretched over the whole target. fillBlackAround passes a null through, so
        // getBoarderShader must yield a bitmap for the getWidth call below.
        Bitmap blackBgBitmap = fillBlackAround(ShapeUtils.getBoarderShader(GlobalContext.getContext()));
        Rect srcRect = new Rect(0, 0, blackBgBitmap.getWidth(), blackBgBitmap.getHeight());
        Rect dstRect = new Rect(0, 0, dstWidth, dstHeight);
        canvas.drawBitmap(blackBgBitmap, srcRect, dstRect, (Paint) null);
        return result;
    }

    /**
     * Fits each bitmap inside dstWidth x dstHeight, keeping its aspect ratio, through
     * getOriginalScaledBitmap into a new array. The inputs are not recycled and stay owned by the
     * caller. Null elements come back as null, and a null or empty array is returned as given.
     */
    public static Bitmap[] getRoundBitmaps(Bitmap[] scrBitmaps, int dstWidth, int dstHeight) {
        if (scrBitmaps == null || scrBitmaps.length == 0) {
            return scrBitmaps;
        }
        Bitmap[] bitmaps = new Bitmap[scrBitmaps.length];
        for (int i = 0; i < scrBitmaps.length; i++) {
            bitmaps[i] = getOriginalScaledBitmap(scrBitmaps[i], dstWidth, dstHeight, false);
        }
        return bitmaps;
    }

    /**
     * Returns a copy of source in which everything outside the ellipse inscribed in its bounds is
     * painted opaque black. The first path covers the area between the bottom arc and the bottom
     * edge, and the second covers the area between the top arc and the top edge. Example: a
     * 400x200 source keeps an ellipse 400 wide and 200 tall, centred at (200, 100).
     */
    public static Bitmap fillBlackAround(Bitmap source) {
        if (source == null) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap bitmapResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapResult);
        Rect dstRect = new Rect(0, 0, width, height);
        Rect scrRect = new Rect(0, 0, width, height);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(source, scrRect, dstRect, (Paint) null);
        Path cutUpOval = new Path();
        float bottom = height;
        cutUpOval.moveTo(width, (1.0f * bottom) / 2.0f);
        RectF rectFUp = new RectF(0.0f, 0.0f, width, bottom);
        // Android sweeps positive angles clockwise with y pointing down, so 0 to 180 degrees runs
        // from the right middle through the bottom to the left middle.
        cutUpOval.arcTo(rectFUp, 0.0f, 180.0f, true);
        cutUpOval.lineTo(0.0f, (1.0f * bottom) / 2.0f);
        cutUpOval.lineTo(0.0f, bottom);
        cutUpOval.lineTo(width, bottom);
        cutUpOval.lineTo(width, (bottom * 1.0f) / 2.0f);
        cutUpOval.close();
        Paint blackPaint = new Paint();
        blackPaint.setAntiAlias(true);
        blackPaint.setStyle(Paint.Style.FILL);
        blackPaint.setColor(Color.BLACK);
        canvas.drawPath(cutUpOval, blackPaint);
        Path clipDownOval = new Path();
        clipDownOval.moveTo(0.0f, (1.0f * bottom) / 2.0f);
        clipDownOval.arcTo(rectFUp, 180.0f, 180.0f, true);
        clipDownOval.lineTo(width, (1.0f * bottom) / 2.0f);
        clipDownOval.lineTo(width, 0.0f);
        clipDownOval.lineTo(0.0f, 0.0f);
        clipDownOval.lineTo(0.0f, (1.0f * bottom) / 2.0f);
        clipDownOval.close();
        canvas.drawPath(clipDownOval, blackPaint);
        return bitmapResult;
    }

    /**
     * Scales to fit inside dstWidth x dstHeight, keeping the aspect ratio, by dividing both sides
     * by the ratio of the limiting side. Example: 2000x1000 into 500x500 has source aspect 2,
     * above the target aspect 1, so scaleRate is 4 and the result is 500x250; 1000x2000 gives
     * 250x500. Small sources are enlarged the same way. Sizes are truncated, so an extreme shape
     * such as 1000x1 into 100x100 gives height 0, which createBitmap rejects.
     */
    public static Bitmap getOriginalScaledBitmap(Bitmap srcBitmap, int dstWidth, int dstHeight, boolean isRecycle) {
        if (srcBitmap == null || dstWidth <= 0 || dstHeight <= 0) {
            HnLog.w(TAG, "getScaleBitmap invalid params");
            return srcBitmap;
        }
        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();
        float scaleRate = (srcWidth * 1.0f) / srcHeight > (dstWidth * 1.0f) / dstHeight ? (srcWidth * 1.0f) / dstWidth : (srcHeight * 1.0f) / dstHeight;
        int desWidth = (int) (srcWidth / scaleRate);
        int desHeight = (int) (srcHeight / scaleRate);
        HnLog.i(TAG, "getCropScaledBitmap src " + srcWidth + "--" + srcHeight + ", dst " + desWidth + "--" + desHeight + ", scaleRate" + scaleRate);
        Rect src = new Rect(0, 0, srcWidth, srcHeight);
        RectF dest = new RectF(0.0f, 0.0f, desWidth, desHeight);
        Bitmap result = Bitmap.createBitmap(desWidth, desHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);
        // A recycled source is not drawn, which leaves a black bitmap of the computed size.
        if (!srcBitmap.isRecycled()) {
            canvas.drawBitmap(srcBitmap, src, dest, (Paint) null);
        }
        // With isRecycle true, the caller must not use srcBitmap after this call.
        if (isRecycle) {
            srcBitmap.recycle();
        }
        return result;
    }

    /**
     * Decodes the stored user background: isGif true reads SerializeUtil.getNormalPicSavePath, and
     * false reads getPersonalityPicPath. Returns null when the file is missing or cannot be
     * decoded. The method lock and the inner block take the same BitmapUtils class lock, which
     * saveUserCustomBg also holds while writing.
     */
    public static synchronized Bitmap getUserCustomBgFromPath(Context context, boolean isGif) {
        synchronized (BitmapUtils.class) {
            if (context == null) {
                HnLog.e(TAG, "getUserCustomDrawableFromPath() --> context is null");
                return null;
            }
            long startTime = System.currentTimeMillis();
            String path = isGif ? SerializeUtil.getNormalPicSavePath(context) : SerializeUtil.getPersonalityPicPath(context);
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            long endTime = System.currentTimeMillis();
            HnLog.i(TAG, "getUserCustomBgFromPath use " + (endTime - startTime));
            return bitmap;
        }
    }

    /**
     * Writes origBitmap as PNG to the personality path under the class lock, so
     * getUserCustomBgFromPath with isGif false waits until the write ends. A null bitmap or
     * context does nothing.
     */
    public static synchronized void saveUserCustomBg(Bitmap origBitmap, Context context) {
        synchronized (BitmapUtils.class) {
            if (origBitmap != null) {
                if (context != null) {
                    String path = SerializeUtil.getPersonalityPicPath(context);
                    savePicToSdcard(origBitmap, path);
                }
            }
        }
    }

    /**
     * Copies the file at oringGifPath byte by byte into a temporary file in the GIF directory,
     * then renames it onto getGifSavePath. When that path is empty, the temporary file is left in
     * place. Failures are only logged, and a later call overwrites the same temporary file.
     */
    public static void saveOriginGif(Context context, String oringGifPath) {
        if (context == null || TextUtils.isEmpty(oringGifPath)) {
            return;
        }
        String gifDir = SerializeUtil.getGifSaveDir(context);
        File tempFile = new File(gifDir, "personality_gif.gif.tmp");
        InputStream fis = null;
        OutputStream fos = null;
        try {
            fis = new BufferedInputStream(new java.io.FileInputStream(oringGifPath));
            fos = new BufferedOutputStream(new FileOutputStream(tempFile));
            while (true) {
                // read returns -1 at end of file. The buffered streams keep this per-byte loop
                // from reaching the file on every byte.
                int value = fis.read();
                if (value == -1) {
                    break;
                }
                fos.write(value);
            }
            String gifSavePath = SerializeUtil.getGifSavePath(context);
            if (!TextUtils.isEmpty(gifSavePath)) {
                File savePath = new File(gifSavePath);
                if (!tempFile.renameTo(savePath)) {
                    HnLog.w(TAG, "saveOriginGif rename failed");
                }
            }
        } catch (FileNotFoundException e) {
            HnLog.w(TAG, "saveOriginGif FileNotFoundException");
        } catch (IOException e2) {
            HnLog.w(TAG, "saveOriginGif IOException");
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e3) {
                    HnLog.w(TAG, "saveOriginGif close fis error");
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e4) {
                    HnLog.w(TAG, "saveOriginGif close fos error");
                }
            }
        }
    }

    /**
     * Stores the bitmap as PNG at the normal picture path, which getUserCustomBgFromPath reads
     * back when isGif is true. This write does not take the class lock.
     */
    public static void saveOriginBitmap(Context context, Bitmap gifBitmap) {
        if (context == null || gifBitmap == null) {
            return;
        }
        String savePath = SerializeUtil.getNormalPicSavePath(context);
        savePicToSdcard(gifBitmap, savePath);
    }

    /**
     * Redraws the bitmap at a size derived from its pixel size: each side goes through
     * DisplayUtil.px2dip and then MultiDpiUtil.getFixedLength, and the source is stretched into a
     * new RGB_565 bitmap of that size. Uses GlobalContext rather than a passed-in context.
     */
    public static Bitmap getFitScreenDensityBitmap(Bitmap mSrcBitmap) {
        if (mSrcBitmap == null) {
            return null;
        }
        Context context = GlobalContext.getContext();
        int tempSrcWidth = mSrcBitmap.getWidth();
        int tempSrcHeight = mSrcBitmap.getHeight();
        int destWidth = MultiDpiUtil.getFixedLength(DisplayUtil.px2dip(context, tempSrcWidth));
        int destHeight = MultiDpiUtil.getFixedLength(DisplayUtil.px2dip(context, tempSrcHeight));
        Bitmap result = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);
        canvas.setDensity(MultiDpiUtil.SRC_DENSITY);
        Rect src = new Rect(0, 0, tempSrcWidth, tempSrcHeight);
        RectF dest = new RectF(0.0f, 0.0f, destWidth, destHeight);
        // Changes the density of the caller's bitmap, and the change remains after this method
        // returns.
        mSrcBitmap.setDensity(MultiDpiUtil.SRC_DENSITY);
        canvas.drawBitmap(mSrcBitmap, src, dest, (Paint) null);
        return result;
    }

    public static void convertRgb(byte[] src, int size, byte[] dst) {
        int index = 0;
        // Runs i from 0 to size inclusive and acts only when i is a positive multiple of 4,
        // packing the four bytes src[i-4]..src[i-1] of one pixel into two bytes of dst. Including
        // size lets the last pixel be packed. dst needs size/2 bytes, and size must be a multiple
        // of 4 for every source byte to be used.
        for (int i = 0; i <= size; i++) {
            if (i % 4 == 0 && i > 1) {
                // pack the high nibbles of each RGBA pixel into two bytes
                int pixHigh = (src[i - 1] & 240) | ((src[i - 4] & 240) >> 4);
                int pixLow = (src[i - 3] & 240) | ((src[i - 2] & 240) >> 4);
                int index2 = index + 1;
                // Example: pixel bytes FF, 80, 40, FF in that order give pixLow 0x84 (high nibbles
                // of bytes 1 and 2) and pixHigh 0xFF (bytes 3 and 0), written low byte first.
                dst[index] = (byte) (pixLow & 255);
                index = index2 + 1;
                dst[index2] = (byte) (pixHigh & 255);
            }
        }
    }

    /**
     * Empties and recreates the cache directory, then writes each live-photo frame from
     * LivePhotoUtils as a PNG named live_<index> with no extension. Null or recycled frames are
     * skipped, which leaves a gap in the numbering. With no frames the directory stays empty, and
     * saveOriginLiveFrames then finds nothing to move.
     */
    public static void saveOriginLiveFramesToCacheDir(Context context) {
        if (context == null) {
            return;
        }
        String cacheDir = SerializeUtil.getLivePhotoFramesSaveCacheDir(context);
        clearDir(cacheDir);
        Bitmap[] livePhotoFrames = LivePhotoUtils.getLivePhotoFrames();
        if (livePhotoFrames == null) {
            return;
        }
        for (int i = 0; i < livePhotoFrames.length; i++) {
            String fileName = LIVE_PRE_FIX + i;
            File frameFile = new File(cacheDir, fileName);
            try {
                Bitmap livePhotoFrame = livePhotoFrames[i];
                if (livePhotoFrame != null && !livePhotoFrame.isRecycled()) {
                    // getCanonicalPath can throw IOException; it is caught per frame, so one
                    // failing frame does not stop the rest.
                    savePicToSdcard(livePhotoFrame, frameFile.getCanonicalPath());
                } else {
                    HnLog.w(TAG, "saveOriginLiveFrames livePhotoFrame of " + i + " has been recycled!!!");
                }
            } catch (IOException e) {
                HnLog.i(TAG, "saveOriginLiveFrames IOException");
            }
        }
    }

    /**
     * Moves the cache directory to the live-photo frame directory, but only when the cache holds
     * at least one file whose name contains LIVE_PRE_FIX. The target is emptied first. After a
     * successful rename the cache path no longer exists until saveOriginLiveFramesToCacheDir
     * recreates it. A failed rename is logged and leaves the frames in the cache.
     */
    public static void saveOriginLiveFrames(Context context) {
        if (context == null) {
            return;
        }
        String cacheDirPath = SerializeUtil.getLivePhotoFramesSaveCacheDir(context);
        File cacheDir = new File(cacheDirPath);
        boolean canBeTransferred = false;
        if (cacheDir.exists()) {
            File[] tempFileList = cacheDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    if (dir == null || TextUtils.isEmpty(name)) {
                        return false;
                    }
                    // Uses contains, not startsWith, so any name holding live_ anywhere counts.
                    return name.contains(BitmapUtils.LIVE_PRE_FIX);
                }
            });
            if (tempFileList != null && tempFileList.length > 0) {
                canBeTransferred = true;
            }
        }
        HnLog.i(TAG, "saveOriginLiveFrames canBeTransferred " + canBeTransferred);
        if (canBeTransferred) {
            String frameDir = SerializeUtil.getLivePhotoFramesSaveDir(context);
            clearDir(frameDir);
            File targetDir = new File(frameDir);
            // clearDir only calls mkdir, which needs the parent to exist; mkdirs here also creates
            // missing parents.
            if (!targetDir.exists() && !targetDir.mkdirs()) {
                HnLog.w(TAG, "saveOriginLiveFrames mkdir error");
            }
            if (!cacheDir.renameTo(targetDir)) {
                HnLog.w(TAG, "saveOriginLiveFrames rename failed");
                return;
            }
            return;
        }
        HnLog.w(TAG, "saveOriginLiveFrames no cached frames to transfer, ignore");
    }

    /**
     * Removes the path through ZipUtil.clearFile when it exists, then creates it again as a
     * directory. mkdir creates only the last path element and returns false when the directory
     * already exists, so the error log can appear even when a usable directory is present. A null
     * or empty path does nothing.
     */
    public static void clearDir(String path) {
        if (TextUtils.isEmpty(path)) {
            HnLog.e(TAG, "clearDir empty dir");
            return;
        }
        File freeFile = new File(path);
        if (freeFile.exists()) {
            ZipUtil.clearFile(freeFile);
        }
        if (!freeFile.mkdir()) {
            HnLog.e(TAG, "clearDir() --> file.mkdir() failed!");
        }
    }

    /**
     * Same copy-then-rename sequence as saveOriginGif, with its own temporary file and
     * getLivePhotoSavePath as the destination. Its log messages use the saveOriginGif label, which
     * matters when searching logs.
     */
    public static void saveOriginLivePhoto(Context context, String oringGifPath) {
        if (context == null || TextUtils.isEmpty(oringGifPath)) {
            return;
        }
        String gifDir = SerializeUtil.getGifSaveDir(context);
        File tempFile = new File(gifDir, "personality_live_photo.jpg.tmp");
        InputStream fis = null;
        OutputStream fos = null;
        try {
            fis = new BufferedInputStream(new java.io.FileInputStream(oringGifPath));
            fos = new BufferedOutputStream(new FileOutputStream(tempFile));
            while (true) {
                int value = fis.read();
                if (value == -1) {
                    break;
                }
                fos.write(value);
            }
            String livePhotoSavePath = SerializeUtil.getLivePhotoSavePath(context);
            if (!TextUtils.isEmpty(livePhotoSavePath)) {
                File savePath = new File(livePhotoSavePath);
                if (!tempFile.renameTo(savePath)) {
                    HnLog.w(TAG, "saveOriginGif rename failed");
                }
            }
        } catch (FileNotFoundException e) {
            HnLog.w(TAG, "saveOriginGif FileNotFoundException");
        } catch (IOException e2) {
            HnLog.w(TAG, "saveOriginGif IOException");
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e3) {
                    HnLog.w(TAG, "saveOriginGif close fis error");
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e4) {
                    HnLog.w(TAG, "saveOriginGif close fos error");
                }
            }
        }
    }

    /**
     * Renders a preview of the theme, or of ThemeParserUtils.getChosenThemeInfo when hnThemeInfo
     * is null. It centres the preview on a black square, saves it as PNG in device-protected
     * storage and stores that path in Settings.Secure under AOD_SETTING_SHORTCUT_ICON. A null view
     * or preview bitmap stops the run early. Only IllegalArgumentException is caught.
     */
    public static void setSettingsEntryImage(Context context, AodPreferenceManager.HnThemeInfo hnThemeInfo) {
        if (context == null) {
            HnLog.e(TAG, "setSettingsEntryImage get null context");
            return;
        }
        AodPreferenceManager.HnThemeInfo themeInfo = hnThemeInfo;
        if (hnThemeInfo == null) {
            themeInfo = ThemeParserUtils.getChosenThemeInfo(context);
        }
        HnLog.e(TAG, "setSettingsEntryImage begin");
        try {
            ViewGroup previewLayout = UiUtils.createThemeView(context, null, true, themeInfo, true, true, false, true);
            if (previewLayout == null) {
                HnLog.e(TAG, "setSettingsEntryImage err preView is null.");
                return;
            }
            BitmapTransManager.updateViews(context, previewLayout, themeInfo, true, false, true);
            Bitmap bitmapSrc = UiUtils.createPreviewBitmapFromView(context, previewLayout, themeInfo, UiUtils.getScreenSize(context), false, true, false);
            if (bitmapSrc == null) {
                HnLog.e(TAG, "setSettingsEntryImage err bitmap is null.");
                return;
            }
            int srcWidth = bitmapSrc.getWidth();
            int srcHeight = bitmapSrc.getHeight();
            // The square's side is the longer preview side. Example: 1080x2400 gives a 2400x2400
            // square with widthOffset 660 and heightOffset 0.
            int maxWidth = srcWidth > srcHeight ? srcWidth : srcHeight;
            Bitmap bitmapSrcRect = Bitmap.createBitmap(maxWidth, maxWidth, Bitmap.Config.ARGB_8888);
            if (bitmapSrcRect == null) {
                HnLog.e(TAG, "setSettingsEntryImage err bitmap is null.");
                recycleBitmap(bitmapSrc);
                return;
            }
            int widthOffset = (maxWidth - srcWidth) / 2;
            int heightOffset = (maxWidth - srcHeight) / 2;
            Canvas canvas = new Canvas(bitmapSrcRect);
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(bitmapSrc, widthOffset, heightOffset, (Paint) null);
            // Device-protected storage can be read before the user first unlocks the device,
            // unlike credential-protected storage, so the saved image is available then too.
            String filePath = context.createDeviceProtectedStorageContext().getFilesDir().getAbsolutePath();
            String picPath = filePath + "/" + AOD_SETTING_FILE_NAME;
            savePicToSdcard(bitmapSrcRect, picPath);
            // Writing secure settings needs the WRITE_SECURE_SETTINGS permission, and a
            // SecurityException here is not caught by the IllegalArgumentException handler.
            Settings.Secure.putString(context.getContentResolver(), AOD_SETTING_SHORTCUT_ICON, picPath);
            // Both bitmaps are recycled once the PNG file holds the image, and neither is used
            // after this point.
            recycleBitmap(bitmapSrcRect);
            recycleBitmap(bitmapSrc);
            HnLog.e(TAG, "setSettingsEntryImage finish");
        } catch (IllegalArgumentException e) {
            HnLog.e(TAG, "setSettingsEntryImage Exception.");
        }
    }

    /**
     * Ignores null and already recycled bitmaps, so calling it twice on the same bitmap has no
     * effect.
     */
    private static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Copies the bitmap onto ARGB_8888 and draws a rounded border in white at alpha 0x33 (about 20
     * percent); its width and corner radius come from dimension resources. The rectangle is inset
     * by half the stroke so the whole line stays inside the bitmap: a 100x100 bitmap with a 4px
     * stroke uses 2..98. The bitmap must be non-null when context is non-null.
     */
    private static Bitmap drawStroke(Context context, Bitmap bitmap) {
        if (context == null) {
            HnLog.w(TAG, "drawStroke return original bitmap");
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap bmpWithBorder = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpWithBorder);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, (Paint) null);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        Paint paint = new Paint(1);
        paint.setColor(Color.parseColor("#33FFFFFF"));
        paint.setStyle(Paint.Style.STROKE);
        float strokeWidth = (float) context.getResources().getDimension(R.dimen.icon_stroke_line_width);
        paint.setStrokeWidth(strokeWidth);
        float halfStrokeWidth = strokeWidth / 2.0f;
        float rx = (float) context.getResources().getDimension(R.dimen.icon_stroke_line_radius);
        RectF rectRroundBorder = new RectF(halfStrokeWidth, halfStrokeWidth, width - halfStrokeWidth, height - halfStrokeWidth);
        canvas.drawRoundRect(rectRroundBorder, rx, rx, paint);
        return bmpWithBorder;
    }

    /**
     * Returns how many times the image, described by options.outWidth and outHeight from a
     * bounds-only decode, exceeds the screen; every branch ends at the larger of the two ratios.
     * Example: 4000x3000 on a 1080x2400 screen gives 3.70 (width) over 1.25; 500x500 on 1000x2000
     * gives 0.5, below 1 for an image smaller than the screen. Null input or a non-positive screen
     * size returns 1.
     */
    public static float calculateSampleSize(BitmapFactory.Options options, Point screenSize) {
        if (options == null || screenSize == null) {
            return 1.0f;
        }
        int desiredWidth = options.outWidth;
        int desiredHeight = options.outHeight;
        int screenWidth = screenSize.x;
        int screenHeight = screenSize.y;
        if (screenWidth <= 0 || screenHeight <= 0) {
            return 1.0f;
        }
        HnLog.i(TAG, "calculateSampleSize outWidth " + desiredWidth + ", outHeight " + desiredHeight + ", screenSize " + screenSize);
        float scaleFactor = 1.0f;
        if (desiredWidth > screenWidth && desiredHeight <= screenHeight) {
            scaleFactor = (desiredWidth * 1.0f) / screenWidth;
        }
        if (desiredHeight > screenHeight && desiredWidth <= screenWidth) {
            scaleFactor = (desiredHeight * 1.0f) / screenHeight;
        }
        if ((desiredWidth <= screenWidth && desiredHeight <= screenHeight) || (desiredWidth >= screenWidth && desiredHeight >= screenHeight)) {
            float scaleFactorWidth = (desiredWidth * 1.0f) / screenWidth;
            float scaleFactorHeight = (desiredHeight * 1.0f) / screenHeight;
            scaleFactor = scaleFactorWidth > scaleFactorHeight ? scaleFactorWidth : scaleFactorHeight;
        }
        return scaleFactor;
    }

    /**
     * Returns the first existing themePath + picName + extension, tried in sPicTypes order.
     * Returns null when nothing exists, themePath is empty, or context or picName is null.
     * themePath is joined without a separator, so it must end with one.
     */
    public static String getCustDrawablePath(Context context, String picName, String themePath) {
        if (context != null && picName != null) {
            if (TextUtils.isEmpty(themePath)) {
                HnLog.w(TAG, "getCustDrawablePath : ThemePath is null!");
                return null;
            }
            String path = themePath + picName;
            for (String tempType : sPicTypes) {
                String realThemeRes = path.concat(tempType);
                if (new File(realThemeRes).exists()) {
                    return realThemeRes;
                }
            }
            HnLog.e(TAG, "getCustDrawablePath(): file is not exist");
            return null;
        }
        return null;
    }

    /**
     * Decodes the file at path with the display density temporarily set to SRC_DENSITY, like
     * getDrawableFromPath but without the class lock. Returns null for null arguments, a missing
     * file or a stream error. try-with-resources closes the stream on every path.
     */
    public static Drawable getCustThemeDrawable(Context context, String path) {
        if (context == null || path == null) {
            return null;
        }
        File dayClockImgFile = new File(path);
        if (!dayClockImgFile.exists()) {
            return null;
        }
        Drawable drawable = null;
        try (InputStream in = new java.io.FileInputStream(dayClockImgFile)) {
            TypedValue typedValue = new TypedValue();
            sDefaultDensity = typedValue.density;
            typedValue.density = MultiDpiUtil.SRC_DENSITY;
            Resources resources = context.getResources();
            sDefaultDensityDpi = resources.getDisplayMetrics().densityDpi;
            DisplayMetrics metrics = resources.getDisplayMetrics();
            metrics.densityDpi = MultiDpiUtil.SRC_DENSITY;
            drawable = Drawable.createFromResourceStream(resources, typedValue, in, null);
            typedValue.density = sDefaultDensity;
            DisplayMetrics metrics2 = resources.getDisplayMetrics();
            metrics2.densityDpi = sDefaultDensityDpi;
        } catch (IOException e) {
            HnLog.e(TAG, "getVmallThemeDrawable(): File stream operation exception");
        }
        return drawable;
    }

    /**
     * Same as the four-argument overload with isLeft false, which only matters when
     * MultiDpiUtil.isDual is true.
     */
    public static Drawable getStaticBgFg(Context context, AodPreferenceManager.HnThemeInfo themeInfo, boolean isBg) {
        return getStaticBgFg(context, themeInfo, isBg, false);
    }

    /**
     * themeInfo must be non-null because its style name is read first. An unknown style gives an
     * empty name, which is passed on to UiUtils.getDrawableByThemeStyleAndPicName as it is.
     */
    public static Drawable getStaticBgFg(Context context, AodPreferenceManager.HnThemeInfo themeInfo, boolean isBg, boolean isLeft) {
        String resString = getPresetStaticResName(context, themeInfo.getStyleName(), isBg, isLeft);
        return UiUtils.getDrawableByThemeStyleAndPicName(resString, themeInfo);
    }

    /**
     * Maps a static clock style to a preset picture name. Dual layouts choose the left or right
     * pair by isLeft, single layouts ignore it, and isBg picks the first or second name of the
     * pair. Example: staticFishClock, dual, isLeft true and isBg false give
     * static_fish_dual_left_fg. Any other style returns "".
     */
    private static String getPresetStaticResName(Context context, String styleName, boolean isBg, boolean isLeft) {
        String result = "";
        boolean isDual = MultiDpiUtil.isDual(context);
        if ("staticFishClock".equals(styleName)) {
            if (isDual) {
                result = isLeft ? "static_fish_dual_left_bg,static_fish_dual_left_fg" : "static_fish_dual_right_bg,static_fish_dual_right_fg";
            } else {
                result = "static_fish_single_bg,static_fish_single_fg";
            }
        } else if ("staticButterflyClock".equals(styleName)) {
            if (isDual) {
                result = isLeft ? "static_butterfly_dual_left_bg,static_butterfly_dual_left_fg" : "static_butterfly_dual_right_bg,static_butterfly_dual_right_fg";
            } else {
                result = "static_butterfly_single_bg,static_butterfly_single_fg";
            }
        } else {
            HnLog.w(TAG, "static res undefined!");
        }
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        String[] bgFgRes = result.split(",");
        if (bgFgRes == null || bgFgRes.length != 2) {
            return "";
        }
        result = isBg ? bgFgRes[0] : bgFgRes[1];
        return result;
    }
}
