package com.hihonor.android.media;

import android.app.ActivityThread;
import android.app.Application;
import android.media.AudioManager;

/**
 * Stand-in for the vendor's AudioManager extensions. The plain phone has no FM radio; a call or
 * VoIP session is read from android's AudioManager mode.
 */
public class AudioManagerEx {
    private AudioManagerEx() {
    }

    public static boolean isFMActive(AudioManager audioManager) {
        return false;
    }

    public static boolean isCommunicationActive() {
        Application app = ActivityThread.currentApplication();
        AudioManager am = app == null ? null : app.getSystemService(AudioManager.class);
        if (am == null) {
            return false;
        }
        int mode = am.getMode();
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
    }
}
