/*
 * Wraps a motion-detection service to report flip face-up and face-down and pocket enter and leave
 * gestures to a MotionEventListener. The constructor decides support once, requiring both the
 * manager class and the motion recognition app. startAlarmGestureListener() creates a manager,
 * attaches a ClockMotionDetectionListener and starts flip recognition, while
 * stopAlarmGestureListener() stops it and destroys the manager. The listener maps each result's
 * type and direction to one callback.
 */
package com.hihonor.aod.monitor;

import android.content.Context;

import com.hihonor.android.motiondetection.MotionDetectionListener;
import com.hihonor.android.motiondetection.MotionDetectionManager;
import com.hihonor.android.motiondetection.MotionRecoResult;
import com.hihonor.aod.utils.HnLog;

public class AodFlipPocketMonitor {
    private static final String TAG = "AodFlipPocketMonitor";

    /**
     * Loaded by name in the constructor; if it cannot be loaded, motion support stays off for this
     * instance.
     */
    private static final String MOTION_CLASS_NAME =
            "com.hihonor.motiondetection.MotionDetectionManager";

    /**
     * Motion type ids compared against MotionRecoResult.mMotionType.
     */
    private static final int MOTION_POCKET_AOD = 802;
    private static final int MOTION_FLIP_MUTE_AOD = 203;

    /**
     * Pocket directions, compared only after the result type is the pocket type.
     */
    public static final int MOTION_POCKET_ENTER = 1;
    public static final int MOTION_POCKET_LEAVE = 2;

    public static final int MOTION_POCKET_REVERSE = 3;

    /**
     * Flip directions; 3 equals MOTION_POCKET_REVERSE, which causes no clash because directions
     * are checked only after the type matches.
     */
    private static final int MOTION_FACE_UP = 3;

    private static final int MOTION_FACE_DOWN = 4;

    private Context mContext;

    private MotionDetectionManager mAlarmMDManager;

    private final boolean mSupportMotion;

    private final Object mLock = new Object();

    private ClockMotionDetectionListener mAlarmMotionDetectionListener;

    private boolean mRegisterFlag = false;

    public interface MotionEventListener {
        void onEnterPocket();

        void onLeavePocket();

        void onFlipFaceUp();

        void onFlipFaceDown();
    }

    public AodFlipPocketMonitor(Context context) {
        // The && runs the class check first, so the app check is skipped when the class is absent.
        mSupportMotion = isMotionClassExists(MOTION_CLASS_NAME) && isMotionRecoApkExist(context);
        mContext = context;
    }

    private static boolean isMotionRecoApkExist(Context context) {
        if (MotionDetectionManager.isMotionRecoApkExist(context)) {
            return true;
        } else {
            HnLog.i(TAG, "isMotionRecoApkExist : Motion service not installed,"
                    + " it can not do motion recognize.");
            return false;
        }
    }

    private static boolean isMotionClassExists(String className) {
        try {
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            HnLog.e(TAG, "isMotionClassExists : ClassNotFoundException = " + e.getMessage());
            return false;
        }
        return true;
    }

    public void startAlarmGestureListener(MotionEventListener listener) {
        if (mSupportMotion) {
            // Only MOTION_FLIP_MUTE_AOD recognition is started here; the pocket branch of the
            // listener handles pocket results only if they are delivered.
            if (!mRegisterFlag) {
                synchronized (mLock) {
                    mAlarmMotionDetectionListener = new ClockMotionDetectionListener(listener);
                    mAlarmMDManager = new MotionDetectionManager(mContext);
                    // CHECKSTYLE:OFF
                    mAlarmMDManager.addMotionListener(mAlarmMotionDetectionListener);
                    // CHECKSTYLE:ON
                    mAlarmMDManager.startMotionAppsReco(MOTION_FLIP_MUTE_AOD);
                }

            }
        }
        // Set even when motion is unsupported, so a second start does nothing until stop runs, and
        // that stop then finds a null manager.
        mRegisterFlag = true;
    }

    public void stopAlarmGestureListener() {
        HnLog.i(TAG, "stopAlarmGestureListener");
        // Returns unless started. Otherwise it stops recognition, detaches the listener and
        // destroys the manager, then clears the field so the next start builds a new manager.
        if (!mRegisterFlag) {
            return;
        }
        synchronized (mLock) {
            if (null != mAlarmMDManager) {
                mAlarmMDManager.stopMotionAppsReco(MOTION_FLIP_MUTE_AOD);
                // CHECKSTYLE:OFF
                mAlarmMDManager.removeMotionListener(mAlarmMotionDetectionListener);
                // CHECKSTYLE:ON
                mAlarmMDManager.destroy();
                mAlarmMDManager = null;
            }
        }
        mRegisterFlag = false;
    }

    /**
     * Static, so it keeps no reference to the monitor; with a null listener every result is only
     * logged.
     */
    public static class ClockMotionDetectionListener implements MotionDetectionListener {
        private MotionEventListener mMotionListener;

        public ClockMotionDetectionListener(MotionEventListener listener) {
            mMotionListener = listener;
        }

        @Override
        public void notifyMotionRecoResult(MotionRecoResult result) {
            HnLog.i(TAG, "mrecoRes.mMotionType = " + result.mMotionType
                    // CHECKSTYLE:OFF
                    + " mrecoRes.mMotionDirection = " + result.mMotionDirection);
            // CHECKSTYLE:ON

            if (result.mMotionType == MOTION_POCKET_AOD) {
                // A pocket result with MOTION_POCKET_ENTER calls onEnterPocket; any other
                // direction except leave, including MOTION_POCKET_REVERSE, is only logged.
                if (null != mMotionListener) {
                    if (result.mMotionDirection == MOTION_POCKET_ENTER) {
                        mMotionListener.onEnterPocket();
                    } else if (result.mMotionDirection == MOTION_POCKET_LEAVE) {
                        mMotionListener.onLeavePocket();
                    } else {
                        HnLog.d(TAG, "no thing");
                    }
                }
            } else if (result.mMotionType == MOTION_FLIP_MUTE_AOD) {
                if (null != mMotionListener) {
                    // Face-up and face-down map to the two flip callbacks; other directions are
                    // only logged.
                    if (result.mMotionDirection == MOTION_FACE_UP) {
                        mMotionListener.onFlipFaceUp();
                    } else if (result.mMotionDirection == MOTION_FACE_DOWN) {
                        mMotionListener.onFlipFaceDown();
                    } else {
                        HnLog.d(TAG, "no thing");
                    }
                }
            }
        }
    }
}
