/*
 * Turns light-sensor readings into one of three brightness levels and posts each change to a
 * main-thread handler. The base class registers the sensor with a 350 ms sampling period in
 * onSetup and unregisters it in onShutdown. Each event decodes the third sensor value and checks
 * it against HIGH, MIDDLE and LOW. It then drops a level equal to the last one posted and queues
 * message 7, with the level in arg1, after a 50 ms delay. The vendor check made at construction is
 * exposed through isHonorLightSensorType.
 */
package com.hihonor.aod.doze.monitor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Handler;
import android.os.Message;

import com.hihonor.aod.monitor.AbsShotMonitor;
import com.hihonor.aod.settings.AODPreferenceManager;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;

public class AodLightMonitor extends AbsShotMonitor implements IMonitor {

    public static final int HIGH_LEVEL = 1;

    public static final int MIDDLE_LEVEL = 6;

    public static final int LOW_LEVEL = 3;

    public static final int OFF_LEVEL = 7;

    private static final String TAG = "aodLightMonitor";

    private static final String SENSOR_VENDOR = "honorlight";

    private static final int MSG_SEND_DELAY_MS = 50;

    /**
     * Number of low binary digits split off when a raw reading packs two levels into one value.
     */
    private static final int SENSOR_VALUE_LOW_BIT = 8;

    /**
     * In microseconds, so 350000 is a 350 ms sampling period.
     */
    private static final int SAMPLING_PERIOD_US = 350000;

    private static final int NUM_BINARY = 2;

    /**
     * Last level posted to the handler; because it starts at MIDDLE_LEVEL, a first reading of 6
     * posts nothing.
     */
    private int mBrightLevel = MIDDLE_LEVEL;

    private AODPreferenceManager mAODPreferenceManager = new AODPreferenceManager(
            GlobalContext.getContext());

    private Handler mMainHandler;

    private boolean mIsHonorLightSensor;

    public AodLightMonitor(Context context, Handler handler) {
        super(context);
        mMainHandler = handler;
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        // With no light sensor the flag stays false.
        mIsHonorLightSensor = mSensor == null ? false : SENSOR_VENDOR.equals(mSensor.getVendor());
    }

    @Override
    public boolean onSetup() {
        super.registerWithPeriod(SAMPLING_PERIOD_US);
        return false;
    }

    @Override
    public void onShutdown() {
        super.unregister();
    }

    @Override
    public void onSensorStateChange(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            if (null == event.values || event.values.length <= 0) {
                return;
            }

            // The third value carries the level code; the cast drops any fraction.
            int curBrightValue = (int) event.values[2];

            int displayMode = mAODPreferenceManager.getDisplayMode();

            int standbyDisplayMode = mAODPreferenceManager.getStandbyDisplayMode();

            // Larger values pack two levels: the bits above the low 8 bits and the low 8 bits
            if (curBrightValue > MIDDLE_LEVEL) {
                // Example: raw 262 is binary 100000110, nine digits, so separateIndex is 1, the
                // high part "1" gives 1 and the low part "00000110" gives 6. Values 7 to 255 have
                // at most eight digits, so they keep their raw value and fail validation below.
                String binaryStr = Integer.toBinaryString(curBrightValue);
                int separateIndex = binaryStr.length() - SENSOR_VALUE_LOW_BIT;
                if (separateIndex >= 0) {
                    String lowBit = binaryStr.substring(separateIndex);
                    String highBit = binaryStr.substring(0, separateIndex);

                    if (!highBit.isEmpty()) {
                        curBrightValue = Integer.parseInt(highBit, NUM_BINARY);
                        int lowBitValue = Integer.parseInt(lowBit, NUM_BINARY);
                        // The low part replaces the high part only in display mode 1 or 2 when
                        // standby mode is 0 or hover standby is unsupported; for 262 that yields 6
                        // instead of 1.
                        if (displayMode == 1
                                || displayMode == 2) {
                            if (standbyDisplayMode == 0
                                    || !CommonUtils.isSupportHoverStandby()) {
                                curBrightValue = lowBitValue;
                            }
                        }
                    }
                }
            }

            // Any code other than 1, 6 or 3, including OFF_LEVEL 7 and undecoded packed values, is
            // logged and dropped without touching mBrightLevel.
            if (curBrightValue != HIGH_LEVEL && curBrightValue != MIDDLE_LEVEL
                    && curBrightValue != LOW_LEVEL) {

                HnLog.w(TAG, "new Sensor value invalid:" + curBrightValue);
                return;
            }

            // Only transitions reach the handler, so a steady light level sends nothing.
            if (curBrightValue == this.mBrightLevel) {
                return;
            }

            HnLog.i(TAG, "onSensorStateChange, event.values[0] = " + event.values[0]);
            mBrightLevel = curBrightValue;
            sendLightChangeEvent(mBrightLevel);
        }
    }

    private void sendLightChangeEvent(int brightness) {
        if (null == mMainHandler) {
            HnLog.w(TAG, "sendPickUpEvent mMainHandler is null!");
            return;
        }
        Message msg = Message.obtain();
        // Dropping a still-queued message 7 first means several changes within 50 ms collapse into
        // the latest level.
        mMainHandler.removeMessages(7);
        msg.what = 7;
        msg.arg1 = brightness;
        mMainHandler.sendMessageDelayed(msg, MSG_SEND_DELAY_MS);
    }

    @Override
    public boolean isHonorLightSensorType() {
        return mIsHonorLightSensor;
    }

    @Override
    public void startMonitor() {

    }
}
