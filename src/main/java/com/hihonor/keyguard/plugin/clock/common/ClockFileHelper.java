/*
 * Reads, writes and locates the per-user lock screen clock style JSON file and the theme font
 * files under the themes data directory. Each path is rebuilt from SysCommonUtils.getCurrentUser()
 * on every call, so results follow the current user. readClockStyle prefers the path in the
 * wallpaper subdirectory and falls back to the old path. writeClockStyle deletes the old file
 * before writing, so a successful write leaves only the new one. Theme font lookup rescans the
 * font directory into the static THEME_FONTS_LIST on each call and uses the first match.
 */
package com.hihonor.keyguard.plugin.clock.common;

import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.android.os.FileUtilsEx;
import com.hihonor.keyguard.plugin.clock.util.SysCommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClockFileHelper {
    private static final String TAG = "ClockFileHelper";
    private static final String PATH_DATA_THEMES = "/data/themes/";
    private static final String PATH_THEMES_WALLPAPER = "/wallpaper/";
    private static final String FILE_NAME_CLOCK_STYLE = "keyguard_clock_style.json";
    private static final String EXTERNAL = "external";
    public static final String FONT_PATH = "/system/fonts/";
    private static final String FONTS = "/fonts";
    /**
     * Shared list of matching theme font names; loadFontsToList clears and refills it, so it
     * reflects only the latest scan.
     */
    private static final List<String> THEME_FONTS_LIST = new ArrayList<>();

    public static void writeJsonToFile(String filepath, JSONObject data) {
        // The success flag from the three-argument overload is discarded here.
        writeJsonToFile(filepath, data, null);
    }

    /**
     * JSONObject 写入到指定文件
     *
     * @param filepath 文件路径
     * @param data     要写入的数据
     * @param runnable 写入后执行的任务
     * @return 是否写入成功
     */
    public static boolean writeJsonToFile(String filepath, JSONObject data, Runnable runnable) {
        Log.i(TAG, "writeJsonToFile data=" + String.valueOf(data));
        // A missing path or null data returns false without touching the file system, although the
        // log line above has already printed the data.
        if (TextUtils.isEmpty(filepath) || data == null) {
            return false;
        }
        FileOutputStream fos = null;
        boolean success = true;
        try {
            File f = new File(filepath);
            // Only the file itself is created; if the parent directory is missing, createNewFile
            // throws IOException and the method returns false.
            if (!f.exists()) {
                f.createNewFile();
            }
            // Read permission is granted to every user before writing, separately from the mode
            // that writeClockStyle applies afterwards.
            f.setReadable(true, false);
            fos = new FileOutputStream(f);
            // Opening with FileOutputStream truncates any existing content, and the JSON text is
            // encoded with the platform default charset.
            fos.write(data.toString().getBytes());
            // The runnable runs only after a write that did not throw, and before the stream is
            // closed in finally.
            if (runnable != null) {
                runnable.run();
            }
            Log.i(TAG, "writeJsonToFile write end");
        } catch (FileNotFoundException e) {
            success = false;
            Log.e(TAG, "writeJsonToFile file not found:" + filepath);
        } catch (IOException e) {
            success = false;
            Log.e(TAG, "writeJsonToFile IO Exception");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(TAG, "FileOutputStream close exception :" + e.getMessage());
                }
            }
        }
        // The result is true unless a FileNotFoundException or IOException was caught; a failure
        // on close is logged but does not change it.
        return success;
    }

    /**
     * 读取指定JSON文件到JSONObject
     *
     * @param filepath 文件路径
     * @return 读取的JSONObject
     */
    public static JSONObject readJsonFromFile(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return null;
        }
        FileInputStream fis = null;
        JSONObject info = null;
        try {
            fis = new FileInputStream(filepath);
            // The buffer is sized by available() and filled by a single read; a missing file, a
            // read error or invalid JSON each yields null.
            byte[] result = new byte[fis.available()];
            fis.read(result);
            info = new JSONObject(new String(result));
        } catch (FileNotFoundException e) {
            Log.e(TAG, "readJsonFromFile file not found:" + filepath);
        } catch (IOException e) {
            Log.e(TAG, "readJsonFromFile IO Exception");
        } catch (JSONException e) {
            Log.e(TAG, "readJsonFromFile JSON Exception");
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Log.e(TAG, "FileInputStream close exception :" + e.getMessage());
                }
            }
        }
        return info;
    }

    /**
     * 删除指定文件
     *
     * @param filePath 文件地址
     * @return 是否删除成功
     */
    public static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        // False covers three cases: an empty path, a file that is not present, or a delete that
        // fails.
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 获取锁屏样式配置文件地址
     *
     * @return String
     */
    public static String getPathClockStyle() {
        // For example, if getCurrentUser yields 0, this is
        // /data/themes/0/wallpaper/keyguard_clock_style.json.
        return PATH_DATA_THEMES + SysCommonUtils.getCurrentUser() + PATH_THEMES_WALLPAPER + FILE_NAME_CLOCK_STYLE;
    }

    /**
     * 获取旧始锁屏样式配置文件地址
     *
     * @return String
     */
    public static String getPathClockStyleOld() {
        return PATH_DATA_THEMES + SysCommonUtils.getCurrentUser() + File.separator + FILE_NAME_CLOCK_STYLE;
    }

    /**
     * 获取外屏锁屏样式配置文件地址
     *
     * @return String
     */
    public static String getPathOutScreenClockStyle() {
        // EXTERNAL is joined to the user value without a separator, so user 0 gives
        // /data/themes/external0/wallpaper/keyguard_clock_style.json.
        return PATH_DATA_THEMES + EXTERNAL + SysCommonUtils.getCurrentUser() + PATH_THEMES_WALLPAPER
                + FILE_NAME_CLOCK_STYLE;
    }

    /**
     * 判断锁屏配置json文件是否存在，兼容旧路径
     *
     * @return true 存在
     */
    public static boolean isExistsClockStyle() {
        return isExistsClockStyle(false);
    }

    /**
     * 判断锁屏配置json文件是否存在，兼容旧路径
     *
     * @param isAodScreen true 表示判断外屏配置文件
     * @return true 存在
     */
    public static boolean isExistsClockStyle(boolean isAodScreen) {
        if (isAodScreen) {
            return new File(getPathOutScreenClockStyle()).exists();
        }
        // Either the new or the old main-screen path counts; the outer-screen check above has no
        // old-path fallback.
        return new File(getPathClockStyle()).exists() || new File(getPathClockStyleOld()).exists();
    }

    public static boolean isDefaultColor(String parseColor) {
        // Calling equals on the literal means a null argument returns false.
        return "default_color_picker".equals(parseColor);
    }

    /**
     * 判断主题字体文件是否存在
     *
     * @return boolean
     */
    public static boolean isThemeFontExists() {
        String fontPath = getThemeFontPath();
        // Existence is checked only when a matching font name was found; otherwise the result is
        // false.
        return fontPath != null ? new File(fontPath).exists() : false;
    }

    /**
     * 获取字体文件路径
     *
     * @param fontName 字体文件名
     * @return 系统字体文件路径
     */
    public static String getFontPath(String fontName) {
        return FONT_PATH + fontName;
    }

    /**
     * 根据字体名获取主题字体路径
     *
     * @param fontName 字体文件名
     * @return 主题字体文件路径
     */
    public static String getThemeFontPathByFontName(String fontName) {
        return PATH_DATA_THEMES + SysCommonUtils.getCurrentUser() + FONTS + File.separator + fontName;
    }

    /**
     * 获取主题字体
     *
     * @return String
     */
    public static String getThemeFont() {
        loadFontsToList();
        String themeFont = null;
        if (!THEME_FONTS_LIST.isEmpty()) {
            // Which font comes first depends on the order of listFiles, which the platform does
            // not guarantee.
            themeFont = THEME_FONTS_LIST.get(0);
        }
        return themeFont;
    }

    /**
     * 获取主题字体路径
     *
     * @return String
     */
    public static String getThemeFontPath() {
        String themeFont = getThemeFont();
        if (themeFont != null) {
            return PATH_DATA_THEMES + SysCommonUtils.getCurrentUser() + FONTS + File.separator + themeFont;
        }
        return null;
    }

    /**
     * 获取主题字体目录
     *
     * @return String
     */
    public static String getThemeFontPathWithoutFontName() {
        return PATH_DATA_THEMES + SysCommonUtils.getCurrentUser() + FONTS;
    }

    /**
     * 将主题字体目录下符合命名的字体文件名填充到 THEME_FONTS_LIST
     */
    public static void loadFontsToList() {
        try {
            // Because the list is cleared first, a missing directory leaves it empty, and
            // getThemeFont then returns null.
            THEME_FONTS_LIST.clear();
            File directory = new File(getThemeFontPathWithoutFontName());
            if (!directory.exists() || !directory.isDirectory()) {
                Log.i(TAG, "Font directory not found or is not a directory");
                return;
            }
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    String fontName = file.getName();
                    if (checkIfRightThemeFontName(fontName)) {
                        THEME_FONTS_LIST.add(fontName);
                    }
                }
            } else {
                Log.i(TAG, "No font files found in the specified directory.");
            }
        } catch (SecurityException e) {
            Log.e(TAG, "SecurityException");
        } catch (NullPointerException e) {
            Log.e(TAG, "NullPointerException");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException");
        } catch (Exception e) {
            Log.e(TAG, "Unexpected Exception");
        }
    }

    public static boolean checkIfRightThemeFontName(String fontName) {
        // Matching is case-sensitive and needs both the fixed prefix and a .ttf or .otf suffix, so
        // a name ending in .TTF is rejected.
        if (fontName != null && fontName.startsWith("PorscheNextTT")
                && (fontName.endsWith(".ttf") || fontName.endsWith(".otf"))) {
            return true;  // name match and type with postfix match
        }
        return false;
    }

    /**
     * 写锁屏配置json文件
     *
     * @param json     json
     * @param runnable runnable
     */
    public static void writeClockStyle(JSONObject json, Runnable runnable) {
        if (json == null) {
            return;
        }
        // The old-path file is removed before the write, so readClockStyle can no longer fall back
        // to it; it stays removed even if the write below fails.
        deleteFile(getPathClockStyleOld());
        if (writeJsonToFile(getPathClockStyle(), json, runnable)) {
            // Permissions are set only after a successful write: owner rwx, group rwx and other
            // read, with the app's uid from Process.myUid() as the owner value.
            int value = FileUtilsEx.getSIRWXU() | FileUtilsEx.getSIRWXG() | FileUtilsEx.getSIROTH();
            int pid = Process.myUid();
            FileUtilsEx.setPermissions(getPathClockStyle(), value, pid, 1023);
        }
    }

    /**
     * 写外屏锁屏配置json文件
     *
     * @param json     json
     * @param runnable runnable
     */
    public static void writeOutScreenClockStyle(JSONObject json, Runnable runnable) {
        if (json == null) {
            return;
        }
        // Unlike writeClockStyle, this method deletes no old-path file for the outer screen.
        if (writeJsonToFile(getPathOutScreenClockStyle(), json, runnable)) {
            int value = FileUtilsEx.getSIRWXU() | FileUtilsEx.getSIRWXG() | FileUtilsEx.getSIROTH();
            int pid = Process.myUid();
            FileUtilsEx.setPermissions(getPathOutScreenClockStyle(), value, pid, 1023);
        }
    }

    /**
     * 读取锁屏配置json文件
     *
     * @return 读取的JSONObject
     */
    public static JSONObject readClockStyle() {
        return readClockStyle(false);
    }

    /**
     * 读取锁屏配置json文件
     *
     * @param isAodScreen true 表示读取外屏配置文件
     * @return 读取的JSONObject
     */
    public static JSONObject readClockStyle(boolean isAodScreen) {
        if (isAodScreen) {
            return readJsonFromFile(getPathOutScreenClockStyle());
        }
        String path = getPathClockStyle();
        // The old path is used only when the new file is absent; a new file that exists but fails
        // to read or parse returns null without trying the old one.
        if (!new File(path).exists()) {
            path = getPathClockStyleOld();
        }
        return readJsonFromFile(path);
    }
}
