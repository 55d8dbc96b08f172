package com.hihonor.android.motiondetection;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the vendor's motion recognition client. The plain phone has no motion
 * recognition app; the client still keeps its listeners and the motions it was asked to watch.
 */
public class MotionDetectionManager {
    private final List<MotionDetectionListener> mListeners = new ArrayList<>();

    private final Set<Integer> mMotions = new HashSet<>();

    public MotionDetectionManager(Context context) {
    }

    /**
     * Whether the motion recognition app is installed: not on this phone.
     */
    public static boolean isMotionRecoApkExist(Context context) {
        return false;
    }

    public synchronized void addMotionListener(MotionDetectionListener listener) {
        mListeners.add(listener);
    }

    public synchronized void removeMotionListener(MotionDetectionListener listener) {
        mListeners.remove(listener);
    }

    public synchronized boolean startMotionAppsReco(int motionType) {
        return mMotions.add(motionType);
    }

    public synchronized boolean stopMotionAppsReco(int motionType) {
        return mMotions.remove(motionType);
    }

    public synchronized void destroy() {
        mListeners.clear();
        mMotions.clear();
    }
}
