/*
 * Migrates two SharedPreferences XML files after an OTA update by renaming each one from a
 * vendor-derived name to a fixed name under the app's data directory. updateSharedPrefsFileWhenOta
 * calls rmname once for the theme preferences and once for the AOD preferences. The result depends
 * on which of the two files already exists.
 */
package com.hihonor.aod;

import android.content.Context;

import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.aod.utils.HnLog;

import java.io.File;

/**
 * 通过更改名字更新SFPreference配置参数
 *
 */
public class HotaSFUtil {
    private static final String TAG = "HotaSFUtil";
    /**
     * AOD主题
     */
    private static final String THEME_PREFERENCE_FILE =
        "shared_prefs/com." + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER
        + ".aod.theme_preferences.xml";

    /**
     * ht theme's theme's xml
     */
    private static final String THEME_PREFERENCE_FILE_NEW =
        "shared_prefs/com.hihonor.aod.theme_preferences.xml";

    /**
     * AOD设置界面
     */
    private static final String AOD_PREFERENCE_FILE =
        "shared_prefs/com." + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER
        + ".aod_preferences.xml";

    /**
     * ht aod's theme's xml
     */
    private static final String AOD_PREFERENCE_FILE_NEW =
            "shared_prefs/com.hihonor.aod_preferences.xml";
    /**
     * 用于OTA升级时更新文件名称
     *
     * @param context 上下文
     */
    public static void updateSharedPrefsFileWhenOta(Context context) {
        HotaSFUtil.rmname(context,
                THEME_PREFERENCE_FILE, THEME_PREFERENCE_FILE_NEW);
        HotaSFUtil.rmname(context,
                AOD_PREFERENCE_FILE, AOD_PREFERENCE_FILE_NEW);
    }

    /** 将旧文件重命名为新文件，新文件已存在时删除旧文件 */
    public static void rmname(Context context, String oldName, String newName) {
        // Both names start with "shared_prefs/" and are resolved against getDataDir(), which
        // places them in the app's standard SharedPreferences folder.
        String dataDirPath = context.getDataDir().getPath();
        File oldfile = new File(dataDirPath, oldName);
        // If the old file is absent nothing happens, so calls made after a successful migration do
        // nothing.
        if (oldfile.exists()) {
            File newFIle = new File(dataDirPath, newName);
            // An existing new file takes precedence. The old file is deleted and its contents are
            // discarded, and the result of delete is not checked.
            if (newFIle.exists()) {
                oldfile.delete();
            } else {
                // If the rename fails, the old file stays where it is, so a later call runs the
                // same steps again.
                boolean hasRenamed = oldfile.renameTo(newFIle);
                if (!hasRenamed) {
                    HnLog.w(TAG, "updateSharedPrefsFile rename failed");
                }
            }
        }
    }
}
