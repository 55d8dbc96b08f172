package com.hihonor.aod.utils;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import com.hihonor.android.app.admin.DevicePolicyManagerEx;

/**
 * The type Disabled feature utils.
 */
public class DisabledFeatureUtils {
    private static final String TAG = "DisabledFeatureUtils";

    /**
     * Gets disabled features.
     *
     * @param context the context
     * @param what the what
     * @param user the user
     * @return the disabled features
     */
    private static boolean getDisabledFeatures(Context context, int what, int user) {
        boolean disabled = false;
        if (context != null) {
            try {
                DevicePolicyManager lockSettingPolicyManager = (DevicePolicyManager) context
                    .getSystemService(Context.DEVICE_POLICY_SERVICE);
                if (lockSettingPolicyManager != null) {
                    int features = DevicePolicyManagerEx.getKeyguardDisabledFeatures(
                            lockSettingPolicyManager, null, user);
                    disabled = (features & what) != 0;
                }
            } catch (SecurityException sE) {
                HnLog.e(TAG, "getKeyguardDisabledFeatures got SecurityException.", sE);
            } catch (NullPointerException nE) {
                HnLog.e(TAG, "getKeyguardDisabledFeatures got NullPointerException", nE);
            }
        } else {
            // The new Exception is logged only for its stack trace, which shows the caller.
            HnLog.e(TAG, "getDisabledFeatures with null context", new Exception());
        }
        return disabled;
    }

    /**
     * Gets fingerprint disabled.
     *
     * @param context the context
     * @param userId the userId
     * @return the fingerprint disabled is true or false
     */
    public static boolean getFingerprintDisabled(Context context, int userId) {
        // The result comes from getDisabledFeatures, so every failure path reports fingerprint as
        // not disabled.
        return getDisabledFeatures(context, DevicePolicyManager.KEYGUARD_DISABLE_FINGERPRINT,
            userId);
    }

}
