package com.hihonor.android.fsm;

import android.os.Bundle;

import com.hihonor.android.os.StandInDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor's fold-screen manager. The kind of fold comes from StandInDevice;
 * the display mode is kept here and reported to the registered listeners when it changes.
 */
public class HwFoldScreenManagerEx {
    /** Display modes: unknown (not foldable), full (unfolded), main, sub. */
    public static final int DISPLAY_MODE_UNKNOWN = 0;

    public static final int DISPLAY_MODE_FULL = 1;

    public static final int DISPLAY_MODE_MAIN = 2;

    public static final int DISPLAY_MODE_SUB = 3;

    private static final List<FoldDisplayModeListener> LISTENERS = new ArrayList<>();

    /** Starts unfolded on a foldable. */
    private static int sDisplayMode = DISPLAY_MODE_FULL;

    private static Bundle sUnityPackageMode;

    private HwFoldScreenManagerEx() {
    }

    /**
     * Told when the display mode changes.
     */
    public interface FoldDisplayModeListener {
        void onScreenDisplayModeChange(int displayMode);
    }

    public static boolean isFoldable() {
        return StandInDevice.isFoldable();
    }

    public static boolean isInwardFoldDevice() {
        return StandInDevice.isInwardFold();
    }

    public static boolean isVerticalInwardFoldDevice() {
        return StandInDevice.isVerticalInwardFold();
    }

    public static int getDisplayMode() {
        synchronized (LISTENERS) {
            return StandInDevice.isFoldable() ? sDisplayMode : DISPLAY_MODE_UNKNOWN;
        }
    }

    /**
     * Switches the display mode of a foldable and tells the listeners; 0 on success, -1 when
     * the device can't.
     */
    public static int setDisplayMode(int mode) {
        List<FoldDisplayModeListener> listeners;
        synchronized (LISTENERS) {
            if (!StandInDevice.isFoldable() || mode < DISPLAY_MODE_FULL || mode > DISPLAY_MODE_SUB) {
                return -1;
            }
            if (sDisplayMode == mode) {
                return 0;
            }
            sDisplayMode = mode;
            listeners = new ArrayList<>(LISTENERS);
        }
        for (FoldDisplayModeListener listener : listeners) {
            listener.onScreenDisplayModeChange(mode);
        }
        return 0;
    }

    /**
     * Reached by reflection: an app leaving the back-screen AOD names itself here. The bundle is
     * kept.
     */
    public static int setUnityPackageMode(Bundle bundle) {
        synchronized (LISTENERS) {
            sUnityPackageMode = bundle;
        }
        return 0;
    }

    /**
     * The bundle of the last setUnityPackageMode, or null.
     */
    public static Bundle getUnityPackageMode() {
        synchronized (LISTENERS) {
            return sUnityPackageMode;
        }
    }

    public static boolean registerFoldDisplayMode(FoldDisplayModeListener listener) {
        synchronized (LISTENERS) {
            if (listener == null || LISTENERS.contains(listener)) {
                return false;
            }
            return LISTENERS.add(listener);
        }
    }
}
