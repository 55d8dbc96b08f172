package com.hihonor.android.vrsystem;

import android.content.Context;

/**
 * Stand-in for the vendor's VR system service. The plain phone has no VR headset, so it is
 * never in VR mode.
 */
public class IVRSystemServiceManagerEx {
    private IVRSystemServiceManagerEx() {
    }

    public static IVRSystemServiceManagerEx create(Context context) {
        return new IVRSystemServiceManagerEx();
    }

    public boolean isVRMode() {
        return false;
    }
}
