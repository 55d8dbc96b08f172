package com.hihonor.android.app.admin;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.UserHandle;

/**
 * Stand-in for the vendor's DevicePolicyManager extensions: forwards to
 * DevicePolicyManager.getKeyguardDisabledFeatures for the user.
 */
public class DevicePolicyManagerEx {
    private DevicePolicyManagerEx() {
    }

    public static int getKeyguardDisabledFeatures(DevicePolicyManager dpm, ComponentName admin,
            int userHandle) {
        if (userHandle == UserHandle.myUserId()) {
            return dpm.getKeyguardDisabledFeatures(admin);
        }
        return dpm.getKeyguardDisabledFeatures(admin, userHandle);
    }
}
