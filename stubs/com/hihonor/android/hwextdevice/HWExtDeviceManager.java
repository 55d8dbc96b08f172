package com.hihonor.android.hwextdevice;

import android.content.Context;
import android.os.Handler;

import com.hihonor.android.hwextdevice.devices.HWExtMotion;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor's external-device (motion sensor) service. It keeps the listeners
 * registered for each motion type; the plain phone reports no motion until sendEvent is called.
 */
public class HWExtDeviceManager {
    private static HWExtDeviceManager sInstance;

    private final List<Registration> mRegistrations = new ArrayList<>();

    private HWExtDeviceManager() {
    }

    public static synchronized HWExtDeviceManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HWExtDeviceManager();
        }
        return sInstance;
    }

    public synchronized boolean registerDeviceListener(HWExtDeviceEventListener listener,
            HWExtMotion motion, Handler handler) {
        if (listener == null || motion == null) {
            return false;
        }
        mRegistrations.add(new Registration(listener, motion.getHWExtSubDeviceType(), handler));
        return true;
    }

    public synchronized void unregisterDeviceListener(HWExtDeviceEventListener listener,
            HWExtMotion motion) {
        mRegistrations.removeIf(r -> r.mListener == listener
                && r.mMotionType == motion.getHWExtSubDeviceType());
    }

    /**
     * The sensor's side: hands an event to the listeners of its motion type, on their handler
     * when they gave one.
     */
    public void sendEvent(HWExtDeviceEvent event) {
        List<Registration> registrations;
        synchronized (this) {
            registrations = new ArrayList<>(mRegistrations);
        }
        for (Registration r : registrations) {
            if (r.mMotionType != event.getSubDeviceType()) {
                continue;
            }
            if (r.mHandler != null) {
                r.mHandler.post(() -> r.mListener.onDeviceDataChanged(event));
            } else {
                r.mListener.onDeviceDataChanged(event);
            }
        }
    }

    private static final class Registration {
        private final HWExtDeviceEventListener mListener;

        private final int mMotionType;

        private final Handler mHandler;

        Registration(HWExtDeviceEventListener listener, int motionType, Handler handler) {
            mListener = listener;
            mMotionType = motionType;
            mHandler = handler;
        }
    }
}
