/*
 * File-system helpers for a free-space check on external storage, path existence, joining and
 * canonicalising paths, taking the last path segment, and reading the display panel type from a
 * sysfs node. Each method is static and independent of the others. isLcdTypeFromPanel reads the
 * node's first line and hands it to parsePanelInfo, which extracts the lcdtype field.
 */
package com.hihonor.aod.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * FileUtils
 *
 */
public class FileUtils {
    private static final String TAG = "FileUtils";
    private static final String SPLASH = "/";
    /**
     * Free-space threshold of 10 MiB, which is 10,485,760 bytes.
     */
    private static final int MIN_AVAILABLE_STORAGE = 10 * 1024 * 1024;
    private static String PANEL_INFO_NODE = "/sys/class/graphics/fb0/panel_info";

    private FileUtils() {}

    /**
     * isStorageFull
     *
     * @param context context
     * @return true-full;false-not full
     */
    public static boolean isStorageFull(Context context) {
        // The check runs on the external storage directory.
        File dataDir = Environment.getExternalStorageDirectory();
        StatFs statFs;
        try {
            statFs = new StatFs(dataDir.getPath());
        } catch (IllegalArgumentException e) {
            HnLog.w(TAG, "isStorageFull : IllegalArgumentException");
            return false;
        }
        long blockSize = statFs.getBlockSizeLong();
        long aviableBlocks = statFs.getAvailableBlocksLong();
        // Free bytes are block size times available blocks: 4096-byte blocks with 2000 free give
        // 8,192,000 bytes, below the threshold, so storage counts as full.
        long availableSize = blockSize * aviableBlocks;
        HnLog.d(TAG, "Current data storage available size: " + availableSize);
        return availableSize < MIN_AVAILABLE_STORAGE;
    }

    /**
     * check file is exists
     *
     * @param filePath file path
     * @return true exist;false not exist
     */
    public static boolean isFileExists(String filePath) {
        // A null path is treated as not existing rather than throwing.
        if (null == filePath) {
            return false;
        }
        return new File(filePath).exists();
    }

    /**
     * join the paths and return the canonical path, empty if any part is empty
     *
     * @param firstPath file frist path
     * @param filePaths file folder or file paths
     * @return file path
     */
    public static String getFullPath(String firstPath, String... filePaths) {
        // An empty first part or any empty later part returns "" at once, so no partial path is
        // ever built.
        if (TextUtils.isEmpty(firstPath)) {
            return "";
        }

        StringBuilder fullPath = new StringBuilder(firstPath);
        for (String filePath : filePaths) {
            if (TextUtils.isEmpty(filePath)) {
                return "";
            }
            fullPath.append(File.separator).append(filePath);
        }
        String canonicalFullPath = "";
        try {
            // Canonicalising resolves "." and ".." segments and symbolic links, so ("/data", "a",
            // "../b") yields "/data/b" when no links are involved; an IOException leaves the
            // result "".
            canonicalFullPath = new File(fullPath.toString()).getCanonicalPath();
        } catch (IOException e) {
            HnLog.e(TAG, "getFullPath: path format is wrong.");
        }
        return canonicalFullPath;
    }

    /**
     * get file name by filePath
     *
     * @param filePath file path
     * @return file name
     */
    public static String getFileName(String filePath) {
        // Empty and non-path inputs return descriptive message strings instead of a file name, so
        // callers cannot tell a message from a real name by type.
        if (TextUtils.isEmpty(filePath)) {
            return "file path is null or empty";

        } else if (filePath.contains(SPLASH)) {
            // String.split drops trailing empty strings, so "/a/b/" gives "b" rather than "".
            String[] fileNames = filePath.split("/");
            String fileName = fileNames[fileNames.length - 1];
            return fileName;
        } else {
            return filePath + ",is not a filePath. ";
        }
    }

    /**
     * obtain the LCD from the panelInfo
     *
     * @return true if the panel type is LCD
     */
    public static boolean isLcdTypeFromPanel() {
        // A missing node is reported as not LCD rather than as an error.
        File nodeFile = new File(PANEL_INFO_NODE);
        if (!nodeFile.exists()) {
            HnLog.i(TAG, "getLcdTypeFromPanel:file isn't exist");
            return false;
        }

        FileInputStream fin = null;
        BufferedReader reader = null;
        String data;

        String lcdTypeFromPanel;
        try {
            fin = new FileInputStream(nodeFile);
            // Avoid forced conversion problems
            reader = new BufferedReader(new InputStreamReader(fin, "UTF-8"));
            // Only the first line is read; a null result for an empty file and an empty line both
            // lead to false.
            data = reader.readLine();
            if (null != data) {
                HnLog.i(TAG, "getLcdTypeFromPanel = " + data);
                if (data.length() == 0) {
                    HnLog.e(TAG, "getLcdTypeFromPanel error! String is null");
                    return false;
                }
                lcdTypeFromPanel = parsePanelInfo(data);
                // The comparison is case-sensitive, so only exactly "LCD" counts.
                return "LCD".equals(lcdTypeFromPanel);
            }

        } catch (FileNotFoundException e) {
            HnLog.e(TAG, "getLcdTypeFromPanel error! FileNotFoundException", e);
            return false;
        } catch (IOException e) {
            HnLog.e(TAG, "getLcdTypeFromPanel error! IOException ", e);
            return false;
        } catch (Exception e) {
            // Any other exception is logged and falls through to the final return false.
            HnLog.e(TAG, "getLcdTypeFromPanel error! Exception ", e);
        } finally {
            // The reader and the stream are closed in separate try blocks, so a failure closing
            // one does not skip the other.
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    HnLog.e(TAG, "getLcdTypeFromPanel error! IOException ", e1);
                }
            }

            if (null != fin) {
                try {
                    fin.close();
                } catch (IOException e1) {
                    HnLog.e(TAG, "e1 IOException ", e1);
                }
            }
        }
        return false;
    }

    private static String parsePanelInfo(String readString) {
        // The field must be preceded by a comma, and its value runs to the next comma, so
        // "id:5,lcdtype:LCD,fps:60" yields "LCD", while a line starting with "lcdtype:" does not
        // match.
        Pattern pattern = Pattern.compile(",lcdtype:([^,]+)");
        Matcher matcher = pattern.matcher(readString);
        if (matcher.find()) {
            HnLog.i(TAG, "parsePanelInfo matcher:" + matcher.group(1));
            return matcher.group(1);
        }
        // No match returns "", which the caller treats as not LCD.
        return "";
    }
}
