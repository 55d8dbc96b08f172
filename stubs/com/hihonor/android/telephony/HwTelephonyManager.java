package com.hihonor.android.telephony;

import android.app.ActivityThread;
import android.app.Application;
import android.telephony.TelephonyManager;

/**
 * Stand-in for the vendor's telephony extensions: forwards to android's TelephonyManager.
 */
public class HwTelephonyManager {
    private static final HwTelephonyManager DEFAULT = new HwTelephonyManager();

    private HwTelephonyManager() {
    }

    public static HwTelephonyManager getDefault() {
        return DEFAULT;
    }

    /**
     * Whether the modem supports 5G NR.
     */
    public boolean isNrSupported() {
        Application app = ActivityThread.currentApplication();
        TelephonyManager tm = app == null ? null : app.getSystemService(TelephonyManager.class);
        return tm != null
                && (tm.getSupportedRadioAccessFamily() & TelephonyManager.NETWORK_TYPE_BITMASK_NR) != 0;
    }
}
