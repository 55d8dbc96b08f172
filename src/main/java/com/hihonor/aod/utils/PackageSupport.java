/*
 * Answers package questions through PackageManager, namely whether a package is installed and
 * whether it carries FLAG_SYSTEM, and can turn off one activity alias. Both query methods catch
 * NameNotFoundException and return false for a missing package. disableDiyComponent takes its
 * Context from GlobalContext, reads the board system property and disables the alias only when
 * that board appears in the disablediydevices resource array.
 */
package com.hihonor.aod.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.aod.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class PackageSupport {

    public static final String PHOTOS_PKG_NAME = "com.hihonor.photos";
    public static final String GALLERY_PKG_NAME = "com.android.gallery3d";
    private static final String TAG = "PackageSupport";

    /**
     * package installed or not
     *
     * @param context     context of activity.
     * @param packageName The name of packageName
     * @return Package is installed or not
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        boolean installed = false;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return false;
            }
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            HnLog.i(TAG, "current packageName is:" + packageName);
            // getPackageInfo signals a missing package by throwing, which the catch below handles,
            // so installed stays false in that case.
            installed = pi != null ? true : false;
        } catch (PackageManager.NameNotFoundException e) {
            HnLog.w(TAG, packageName + " is not installed.");
        }
        return installed;
    }

    /**
     * Disable the DIY component on devices whose board is listed in the config.
     */
    public static void disableDiyComponent() {
        Context context = GlobalContext.getContext();
        if (context == null) {
            return;
        }
        // Upper-casing with Locale.US makes the lookup match only upper-case array entries: board
        // "abc" becomes "ABC", which matches an entry "ABC" but not "abc". A locale-fixed
        // conversion keeps the result independent of the device language.
        String boardName = SystemPropertiesEx.get("ro.product.board",
                "UNKOWN").toUpperCase(Locale.US);
        List<String> disableDevices = Arrays
                .asList(context.getResources().getStringArray(R.array.disablediydevices));
        if (disableDevices.contains(boardName)) {
            HnLog.i(TAG, "disable diy");
            // The disabled state persists in PackageManager until something re-enables the
            // component. DONT_KILL_APP keeps the running process alive while the state changes.
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("com.hihonor.aod",
                            "com.hihonor.aod.PreviewPersonalityPictureActivityAlias"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * package is system app or not
     *
     * @param context     context of activity.
     * @param packageName The name of packageName
     * @return Package is system app or not
     */
    public static boolean isSystemApp(Context context, String packageName) {
        if (context == null) {
            HnLog.e(TAG, "isSystemApp fail --> context is null");
            return false;
        }
        try {
            ApplicationInfo pkgInfo = context.getPackageManager().getApplicationInfo(
                    packageName, 0);
            // Tests the FLAG_SYSTEM bit, so a null info or a cleared flag both fall through to
            // false.
            if (pkgInfo != null && (pkgInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                HnLog.i(TAG, "isSystemApp:" + packageName);
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package also ends in false, so callers cannot tell a missing package from
            // an installed non-system one.
            HnLog.e(TAG, "NameNotFoundException");
        }
        return false;
    }
}
