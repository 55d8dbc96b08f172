package com.hihonor.android.hardware.fingerprint;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintManager;

import com.hihonor.android.os.StandInDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor's fingerprint extensions. The sensor's type and place come from
 * StandInDevice; enrolled fingerprints come from android's FingerprintManager. The phone has one
 * sensor, no dual fingerprint.
 */
public class FingerprintManagerEx {
    private final FingerprintManager mManager;

    public FingerprintManagerEx(Context context) {
        mManager = context.getSystemService(FingerprintManager.class);
    }

    /**
     * 0 none, 1 optical in-screen, 2 ultrasonic in-screen; other values are other sensors.
     */
    public static int getHardwareType() {
        return StandInDevice.getFingerprintType();
    }

    /**
     * The in-screen sensor's left, top, right, bottom; zeros without one.
     */
    public static int[] getHardwarePosition() {
        return isInScreen() ? StandInDevice.getFingerprintPosition() : new int[] {0, 0, 0, 0};
    }

    /**
     * The highlight spot over the sensor, as getHardwarePosition.
     */
    public static int[] getSpotPosition() {
        return getHardwarePosition();
    }

    /**
     * Radius of the fingerprint logo: half the sensor's width; 0 without an in-screen sensor.
     */
    public static int getFingerLogoRadius() {
        int[] position = getHardwarePosition();
        return (position[2] - position[0]) / 2;
    }

    /**
     * Radius of the highlight spot, the same as the logo's.
     */
    public static int getHighLightspotRadius() {
        return getFingerLogoRadius();
    }

    public static boolean isSupportDualFingerprint() {
        return false;
    }

    /**
     * Whether the sensor with the given id is there; the phone's one sensor is id 0.
     */
    public boolean isHardwareDetected(int sensorId) {
        return sensorId == 0 && mManager != null && mManager.isHardwareDetected();
    }

    /**
     * The fingerprints of the current user from FingerprintManager; other users have none on
     * this phone.
     */
    public List<Fingerprint> getEnrolledFingerprintsEx(int userId) {
        if (mManager == null || userId != ActivityManager.getCurrentUser()) {
            return new ArrayList<>();
        }
        return mManager.getEnrolledFingerprints();
    }

    /**
     * The fingerprints of a user on the sensor with the given id.
     */
    public List<Fingerprint> getEnrolledFingerprints(int sensorId, int userId) {
        return sensorId == 0 ? getEnrolledFingerprintsEx(userId) : new ArrayList<>();
    }

    private static boolean isInScreen() {
        int type = getHardwareType();
        return type == 1 || type == 2;
    }
}
