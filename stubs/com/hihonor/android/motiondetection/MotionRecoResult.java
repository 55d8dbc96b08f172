package com.hihonor.android.motiondetection;

/**
 * Stand-in for a result of the vendor's motion recognition: the motion and its direction.
 */
public class MotionRecoResult {
    public int mMotionType;

    public int mMotionDirection;

    public MotionRecoResult(int motionType, int motionDirection) {
        mMotionType = motionType;
        mMotionDirection = motionDirection;
    }
}
