package com.hihonor.android.aod;

import android.os.ParcelFileDescriptor;

import com.hihonor.android.os.StandInDevice;

import hihonor.android.aod.AodConfigInfo;
import hihonor.android.aod.AodVolumeInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the sensor hub's AOD hardware. It keeps what it is sent: the last AodConfigInfo,
 * the bitmap byte count and the bytes read from the bitmap buffer, the volume info, the power
 * state, and whether the AOD runs or is paused.
 */
public class HwAodManagerEx {
    /** AOD states reported by getAodStatus. */
    public static final int AOD_STATUS_STOPPED = 0;

    public static final int AOD_STATUS_RUNNING = 1;

    public static final int AOD_STATUS_PAUSED = 2;

    /** Descriptor of the sensor hub's AOD device node; positive means present. */
    private static final int DEVICE_NODE_FD = 3;

    private static AodConfigInfo sConfigInfo;

    private static int sBitmapSize;

    private static byte[] sBitmapBytes;

    private static ParcelFileDescriptor sBitmapDescriptor;

    private static AodVolumeInfo sVolumeInfo;

    private static int sPowerState = -1;

    private static int sStatus = AOD_STATUS_STOPPED;

    private static int sStartCount;

    private HwAodManagerEx() {
    }

    /**
     * The AOD device node: positive on a sensor-hub device, -1 otherwise.
     */
    public static int getDeviceNodeFD() {
        return StandInDevice.hasSensorHub() ? DEVICE_NODE_FD : -1;
    }

    /**
     * Configures and starts the AOD.
     */
    public static synchronized void configAndStart(AodConfigInfo info, int bitmapSize,
            ParcelFileDescriptor descriptor) {
        keepConfig(info, bitmapSize, descriptor);
        sStatus = AOD_STATUS_RUNNING;
        sStartCount++;
    }

    /**
     * Updates the running AOD's configuration.
     */
    public static synchronized void configAndUpdate(AodConfigInfo info, int bitmapSize,
            ParcelFileDescriptor descriptor) {
        keepConfig(info, bitmapSize, descriptor);
    }

    public static synchronized void pause() {
        if (sStatus == AOD_STATUS_RUNNING) {
            sStatus = AOD_STATUS_PAUSED;
        }
    }

    public static synchronized void resume() {
        if (sStatus == AOD_STATUS_PAUSED) {
            sStatus = AOD_STATUS_RUNNING;
        }
    }

    public static synchronized void setPowerState(int state) {
        sPowerState = state;
    }

    public static synchronized int getAodStatus() {
        return sStatus;
    }

    public static synchronized void updateAodVolumeInfo(AodVolumeInfo info) {
        sVolumeInfo = info;
    }

    public static synchronized AodConfigInfo getConfigInfo() {
        return sConfigInfo;
    }

    public static synchronized int getBitmapSize() {
        return sBitmapSize;
    }

    /**
     * The bytes read from the last bitmap buffer, or null when none came or it could not be read.
     */
    public static synchronized byte[] getBitmapBytes() {
        return sBitmapBytes;
    }

    public static synchronized ParcelFileDescriptor getBitmapDescriptor() {
        return sBitmapDescriptor;
    }

    public static synchronized AodVolumeInfo getVolumeInfo() {
        return sVolumeInfo;
    }

    public static synchronized int getPowerState() {
        return sPowerState;
    }

    /**
     * How many times configAndStart was called.
     */
    public static synchronized int getStartCount() {
        return sStartCount;
    }

    private static void keepConfig(AodConfigInfo info, int bitmapSize,
            ParcelFileDescriptor descriptor) {
        sConfigInfo = info;
        sBitmapSize = bitmapSize;
        sBitmapDescriptor = descriptor;
        sBitmapBytes = descriptor == null ? null : readBuffer(descriptor, bitmapSize);
    }

    private static byte[] readBuffer(ParcelFileDescriptor descriptor, int size) {
        byte[] bytes = new byte[size];
        // Not closed: the descriptor stays the caller's to close.
        InputStream in = new FileInputStream(descriptor.getFileDescriptor());
        try {
            int read = 0;
            while (read < size) {
                int n = in.read(bytes, read, size - read);
                if (n < 0) {
                    return null;
                }
                read += n;
            }
            return bytes;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
