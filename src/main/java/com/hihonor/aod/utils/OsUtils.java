/*
 * Reads and writes SettingsEx system and secure settings for one user, the one UserSwitchCenter
 * reports, and builds content URIs and unlock checks for that same user. Each helper tests the
 * Context first: getters then return the caller's default or null, and setters do nothing.
 * getCurrentUser() without arguments passes false, so plain calls never ask UserSwitchCenter for
 * the previous user.
 */
package com.hihonor.aod.utils;

import android.content.Context;
import android.net.Uri;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.TextUtils;

import com.hihonor.android.provider.SettingsEx;

public class OsUtils {
    private static final String TAG = "OsUtils";

    public static int getCurrentUser() {
        return getCurrentUser(false);
    }

    public static int getCurrentUser(boolean usePreUser) {
        return UserSwitchCenter.getInstance().getCurrentUser(usePreUser);
    }

    public static int getSystemInt(Context context, String name, int def) {
        // An empty name returns def without querying the resolver; putSystemInt, getSystemString
        // and the security-int helpers only check the Context.
        if (context == null || TextUtils.isEmpty(name)) {
            return def;
        }
        return SettingsEx.System.getIntForUser(context.getContentResolver(),
                name, def, getCurrentUser());
    }

    public static void putSystemInt(Context context, String name, int value) {
        if (context == null) {
            return;
        }
        SettingsEx.System.putIntForUser(context.getContentResolver(),
                name, value, getCurrentUser());
    }

    public static String getSystemString(Context context, String name) {
        if (context == null) {
            return null;
        }

        return SettingsEx.System.getStringForUser(context.getContentResolver(),
                name, getCurrentUser());
    }

    public static void putSecureString(Context context, String name, String value) {
        if (context == null || TextUtils.isEmpty(name)) {
            return;
        }
        SettingsEx.Secure.putStringForUser(context.getContentResolver(),
                name, value, getCurrentUser());
    }

    public static String getSecureString(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        return SettingsEx.Secure.getStringForUser(context.getContentResolver(),
                name, getCurrentUser());
    }

    public static void putSecurityInt(Context context, String name, int value) {
        if (context == null) {
            return;
        }
        SettingsEx.Secure.putIntForUser(context.getContentResolver(),
                name, value, getCurrentUser());
    }

    public static int getSecurityInt(Context context, String name, int def) {
        if (context == null) {
            return def;
        }
        return SettingsEx.Secure.getIntForUser(context.getContentResolver(),
                name, def, getCurrentUser());
    }

    /**
     * Unlike getSecurityInt, this ignores the switched user, so a secondary user still reads the
     * main user's value.
     */
    public static int getMainSpaceSecurityInt(Context context, String name, int def) {
        if (context == null) {
            return def;
        }
        // user 0 is the main (system) user
        return SettingsEx.Secure.getIntForUser(context.getContentResolver(),
                name, def, 0);
    }

    public static final Uri getUserUri(String uri) {
        StringBuilder sb = new StringBuilder();
        sb.append("content://");
        int user = OsUtils.getCurrentUser();
        if (user != 0) {
            sb.append(user).append("@");
        }
        sb.append(uri);
        return Uri.parse(sb.toString());
    }

    /**
     * check user unlock.
     *
     * @param context The Context for this application
     * @return user is unlock
     */
    public static boolean isUserUnlocked(Context context) {
        if (context == null) {
            HnLog.i(TAG, "context is null");
            return false;
        }
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        // Asks about the user UserSwitchCenter reports, which need not be the user the calling
        // process runs as.
        return userManager.isUserUnlocked(UserHandle.of(OsUtils.getCurrentUser()));
    }
}
