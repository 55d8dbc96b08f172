package com.hihonor.android.hwextdevice;

/**
 * Stand-in for an event of the vendor's external-device (motion sensor) service.
 */
public class HWExtDeviceEvent {
    private final int mSubDeviceType;

    private final float[] mDeviceValues;

    public HWExtDeviceEvent(int subDeviceType, float[] deviceValues) {
        mSubDeviceType = subDeviceType;
        mDeviceValues = deviceValues;
    }

    public int getSubDeviceType() {
        return mSubDeviceType;
    }

    public float[] getDeviceValues() {
        return mDeviceValues;
    }
}
