package com.hihonor.android.hwextdevice;

/**
 * Stand-in for the listener of the vendor's external-device (motion sensor) service.
 */
public interface HWExtDeviceEventListener {
    void onDeviceDataChanged(HWExtDeviceEvent event);
}
