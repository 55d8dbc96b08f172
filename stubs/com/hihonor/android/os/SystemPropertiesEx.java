package com.hihonor.android.os;

import android.os.SystemProperties;

/**
 * Stand-in for the vendor's system property reader. The device's vendor properties come from
 * StandInDevice; every other key is read from android.os.SystemProperties.
 */
public class SystemPropertiesEx {
    private SystemPropertiesEx() {
    }

    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key, String def) {
        String value = StandInDevice.getProperty(key);
        return value != null ? value : SystemProperties.get(key, def);
    }

    public static int getInt(String key, int def) {
        String value = StandInDevice.getProperty(key);
        if (value == null) {
            return SystemProperties.getInt(key, def);
        }
        try {
            return Integer.decode(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean getBoolean(String key, boolean def) {
        String value = StandInDevice.getProperty(key);
        if (value == null) {
            return SystemProperties.getBoolean(key, def);
        }
        switch (value.trim()) {
            case "1": case "y": case "yes": case "on": case "true":
                return true;
            case "0": case "n": case "no": case "off": case "false":
                return false;
            default:
                return def;
        }
    }
}
