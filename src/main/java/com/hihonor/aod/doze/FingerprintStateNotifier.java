/*
 * Relays fingerprint state codes from any caller to one static listener, logging each change. The
 * slot holds a single consumer shared process-wide: setting it replaces the previous one, and
 * notifications arriving while it is null are only logged.
 */
package com.hihonor.aod.doze;

import com.hihonor.aod.utils.HnLog;

import java.util.function.Consumer;

/**
 * Fingerprint State Notifier.
 */
public class FingerprintStateNotifier {
    private static final String TAG = FingerprintStateNotifier.class.getSimpleName();
    private static Consumer<Integer> sStateChangeListener;

    public static void notifyStateChange(int fingerprintState) {
        HnLog.i(TAG, "Fingerprint state change:" + fingerprintState);
        if (sStateChangeListener != null) {
            sStateChangeListener.accept(fingerprintState);
        }
    }

    public static void setStateChangeListener(Consumer<Integer> listener) {
        HnLog.i(TAG, "Register fingerprint listener success");
        FingerprintStateNotifier.sStateChangeListener = listener;
    }
}
