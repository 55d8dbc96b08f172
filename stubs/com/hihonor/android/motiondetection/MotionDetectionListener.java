package com.hihonor.android.motiondetection;

/**
 * Stand-in for the listener of the vendor's motion recognition.
 */
public interface MotionDetectionListener {
    void notifyMotionRecoResult(MotionRecoResult result);
}
