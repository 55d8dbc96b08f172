/*
 * Takes three-value events from a vendor AOD sensor and turns changes in them into listener
 * callbacks. The three values are move state, light level and cover state. Each event's values are
 * copied onto a Handler, and the handler compares them with the last stored state to pick
 * callbacks. A cover change is reported first and resets the move baseline. While uncovered,
 * motion start/stop and accepted light-level changes are posted as further messages, so every
 * listener call runs on the handler's looper. Most handler paths call the listener without a null
 * check, so it is expected to be set before events arrive.
 */
package com.hihonor.aod.monitor;

import android.content.Context;
import android.hardware.SensorEvent;
import android.os.Handler;
import android.os.Message;

import com.hihonor.aod.utils.HnLog;

import java.util.Arrays;

/**
 * Aod sensor monitor.
 */
public class ApAodSensorMonitor extends AbsShotMonitor {

    private static final String TAG = "ApAodSensorMonitor";

    private static final boolean ENABLE_LIGHT_LEVEL = true;

    private static final boolean ENABLE_MOTION = true;

    private static final int ALPM_LIGHT_LEVEL_HIGH = 1;
    private static final int ALPM_LIGHT_LEVEL_LOW = 3;

    private static final int MSG_UPDATE_SENSOR = 1001;
    private static final int MSG_START_MOVING = 1002;
    private static final int MSG_STOP_MOVING = 1003;
    private static final int MSG_UPDATE_PROCESS_LEVEL = 1004;

    // the sensor type for the AOD sensor
    private static final int SENSOR_TYPE_AOD = 65613;

    /**
     * Last accepted values[0]; 1 is treated as moving, 2 as stopped, and 0 is the initial state
     * before any motion was seen.
     */
    private int mMoveState = 0;

    /**
     * Last reported values[2], where 0 means covered; starting at 5 makes the first event with any
     * other cover value count as a cover change.
     */
    private int mSensorCoverState = 5;

    /**
     * Last accepted values[1]; only ALPM_LIGHT_LEVEL_HIGH (1) or ALPM_LIGHT_LEVEL_LOW (3) are ever
     * stored.
     */
    private int mLightLevelState = ALPM_LIGHT_LEVEL_HIGH;

    private ApSensorEventListener mApSensorEventListener;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the monitor.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SENSOR:
                    if (msg.obj instanceof float[]) {
                        processSensorStateChange((float[]) msg.obj);
                    }
                    break;

                case MSG_START_MOVING:
                    mApSensorEventListener.onTriggerMotion(true);
                    break;

                case MSG_STOP_MOVING:
                    mApSensorEventListener.onTriggerMotion(false);
                    break;

                case MSG_UPDATE_PROCESS_LEVEL:
                    // Drops any further queued light-level messages, so several quick changes
                    // produce one onAlpmLightChange call.
                    removeMessages(MSG_UPDATE_PROCESS_LEVEL);
                    mApSensorEventListener.onAlpmLightChange();
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    public ApAodSensorMonitor(Context context) {
        super(context);
        mSensor = mSensorManager.getDefaultSensor(SENSOR_TYPE_AOD);
    }

    @Override
    public void onSensorStateChange(SensorEvent event) {
        if (event.sensor.getType() != SENSOR_TYPE_AOD) {
            return;
        }

        // processSensorStateChange reads indices 0 to 2, so shorter arrays are dropped here.
        if (event.values == null || event.values.length < 3) {
            return;
        }

        HnLog.i(TAG, "event.values = " + Arrays.toString(event.values));

        Message msg = mHandler.obtainMessage(MSG_UPDATE_SENSOR);
        // Cloned because the sensor framework may reuse the SensorEvent and its array after this
        // callback returns.
        msg.obj = event.values.clone();
        mHandler.sendMessage(msg);
    }

    @Override
    public void unregister() {
        super.unregister();
        removeAllMessages();
        HnLog.i(TAG, "unregister");
    }

    private void removeAllMessages() {
        mHandler.removeMessages(MSG_UPDATE_SENSOR);
        mHandler.removeMessages(MSG_START_MOVING);
        mHandler.removeMessages(MSG_STOP_MOVING);
    }

    private void processSensorStateChange(float[] values) {
        // A message queued before unregister can still be handled after it, so the register flag
        // from the superclass is checked again here.
        if (!mRegisterFlag) {
            HnLog.i(TAG, "ignore as already unregister");
            return;
        }

        int moveState = (int) values[0];
        int lightLevel = (int) values[1];
        int sensorCoverState = (int) values[2];

        // For example, stored state (2, 1, 5) and event values (2, 1, 5) change nothing and
        // produce no callbacks.
        if (sensorCoverState == mSensorCoverState && moveState == mMoveState
                && lightLevel == mLightLevelState) {
            return;
        }

        // On a cover change only onProximityChange fires; the new move value is adopted silently
        // and the light level is not examined in this event.
        if (mSensorCoverState != sensorCoverState) {
            mSensorCoverState = sensorCoverState;
            HnLog.i(TAG, "onSensorStateChange sensorCoverState = " + sensorCoverState);
            mApSensorEventListener.onProximityChange(sensorCoverState);

            // ignore the last move state when sensor coverage state changed.
            mMoveState = moveState;
        } else {
            // Same cover state, and it is covered: motion and light changes are ignored until the
            // sensor is uncovered.
            if (sensorCoverState == 0) {
                HnLog.i(TAG, "onSensorStateChange ignore as  sensorCovered");
                return;
            }

            // A stop that follows the initial state sends no stop callback; mMoveState stays 0,
            // but the light level is still handled.
            if (mMoveState == 0 && moveState == 2) {
                HnLog.i(TAG, "onSensorStateChange ignore as initial move state is stop move");
                processLightLevelChange(lightLevel);
                return;
            }

            if (ENABLE_MOTION) {
                processMoveStateChange(moveState);
            }

            if (ENABLE_LIGHT_LEVEL) {
                processLightLevelChange(lightLevel);
            }
        }
    }

    private void processMoveStateChange(int moveState) {
        if (moveState == mMoveState) {
            return;
        }
        mMoveState = moveState;
        HnLog.i(TAG, "onSensorStateChange moveState = " + moveState);
        // Example: moving from 2 to 1 sends START; moving from 1 to 2 sends STOP; any other new
        // value is stored but only logged.
        if (mMoveState == 1) {
            // Cancels an older queued stop so it cannot be delivered after this start.
            mHandler.removeMessages(MSG_STOP_MOVING);
            mHandler.sendEmptyMessage(MSG_START_MOVING);
        } else if (mMoveState == 2) {
            mHandler.sendEmptyMessage(MSG_STOP_MOVING);
        } else {
            HnLog.i(TAG, "onSensorStateChange unknown moving state:" + mMoveState);
        }
    }

    private void processLightLevelChange(int lightLevel) {
        if (lightLevel == mLightLevelState) {
            return;
        }
        // Values other than 1 or 3 are ignored and leave the stored level unchanged.
        if (lightLevel != ALPM_LIGHT_LEVEL_LOW && lightLevel != ALPM_LIGHT_LEVEL_HIGH) {
            return;
        }
        mLightLevelState = lightLevel;
        if (mApSensorEventListener != null) {
            mHandler.sendEmptyMessage(MSG_UPDATE_PROCESS_LEVEL);
        }
    }

    public void setApSensorEventListener(ApSensorEventListener listener) {
        mApSensorEventListener = listener;
    }

    public int getCurrentMoveState() {
        return mMoveState;
    }

    public int getCurrentLightLevel() {
        return mLightLevelState;
    }

    /**
     * Aod sensor monitor callback.
     */
    public interface ApSensorEventListener {
        /**
         * light level change.
         */
        void onAlpmLightChange();

        /**
         * proximity change.
         * @param coverState coverState.
         */
        void onProximityChange(int coverState);

        /**
         * trigger Motion.
         * @param result if has motion.
         */
        void onTriggerMotion(boolean result);
    }
}
