package com.hihonor.android.hardware.usb;

import android.hardware.usb.UsbManager;

/**
 * Stand-in for the vendor's UsbManager constants: the hidden android.hardware.usb.UsbManager
 * ones.
 */
public class UsbManagerEx {
    private UsbManagerEx() {
    }

    public static String getActiobUsbState() {
        return UsbManager.ACTION_USB_STATE;
    }

    public static String getUsbConnected() {
        return UsbManager.USB_CONNECTED;
    }
}
