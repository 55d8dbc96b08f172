package com.hihonor.android.provider;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Stand-in for the vendor's settings extensions: forwards to android.provider.Settings for the
 * given user. The vendor's extra "systemex" table is kept in Settings.System here.
 */
public class SettingsEx {
    private SettingsEx() {
    }

    /**
     * Settings.Secure for a user.
     */
    public static final class Secure {
        private Secure() {
        }

        public static int getIntForUser(ContentResolver cr, String name, int def, int userHandle) {
            return Settings.Secure.getIntForUser(cr, name, def, userHandle);
        }

        public static boolean putIntForUser(ContentResolver cr, String name, int value, int userHandle) {
            return Settings.Secure.putIntForUser(cr, name, value, userHandle);
        }

        public static String getStringForUser(ContentResolver cr, String name, int userHandle) {
            return Settings.Secure.getStringForUser(cr, name, userHandle);
        }

        public static boolean putStringForUser(ContentResolver cr, String name, String value,
                int userHandle) {
            return Settings.Secure.putStringForUser(cr, name, value, userHandle);
        }
    }

    /**
     * Settings.System for a user.
     */
    public static final class System {
        private System() {
        }

        public static int getIntForUser(ContentResolver cr, String name, int def, int userHandle) {
            return Settings.System.getIntForUser(cr, name, def, userHandle);
        }

        public static boolean putIntForUser(ContentResolver cr, String name, int value, int userHandle) {
            return Settings.System.putIntForUser(cr, name, value, userHandle);
        }

        public static String getStringForUser(ContentResolver cr, String name, int userHandle) {
            return Settings.System.getStringForUser(cr, name, userHandle);
        }
    }

    /**
     * The vendor's extra system table, kept in Settings.System.
     */
    public static final class Systemex {
        private Systemex() {
        }

        public static String getString(ContentResolver cr, String name) {
            return Settings.System.getString(cr, name);
        }

        public static float getFloat(ContentResolver cr, String name, float def) {
            return Settings.System.getFloat(cr, name, def);
        }
    }
}
