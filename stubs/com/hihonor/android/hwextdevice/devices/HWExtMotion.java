package com.hihonor.android.hwextdevice.devices;

/**
 * Stand-in for one motion sensor of the vendor's external-device service, named by its type.
 */
public class HWExtMotion {
    private final int mMotionType;

    public HWExtMotion(int motionType) {
        mMotionType = motionType;
    }

    public int getHWExtSubDeviceType() {
        return mMotionType;
    }
}
