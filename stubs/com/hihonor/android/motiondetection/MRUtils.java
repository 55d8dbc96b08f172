package com.hihonor.android.motiondetection;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the vendor's motion settings helper: a motion switch is an int in
 * Settings.System for the user, 0 when unset.
 */
public class MRUtils {
    private MRUtils() {
    }

    public static int getMotionEnableStateAsUser(Context context, String key, int userHandle) {
        return Settings.System.getIntForUser(context.getContentResolver(), key, 0, userHandle);
    }
}
