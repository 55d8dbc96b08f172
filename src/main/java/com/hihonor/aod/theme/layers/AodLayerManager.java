/*
 * Gives a lazily created, process-wide singleton that keeps a Context, plus a static helper that
 * turns an AodConfigInfo into the trigger list. The helper passes the info's display mode, work
 * mode and dual-clock flag to Triggers.of and logs the result. The helper is static and does not
 * need the singleton to exist.
 */
package com.hihonor.aod.theme.layers;

import android.content.Context;
import android.util.Log;

import com.hihonor.aod.theme.triggers.Triggers;

import hihonor.android.aod.AodConfigInfo;
import hihonor.android.aod.Trigger;

import java.util.ArrayList;
import java.util.List;

/**
 * AodLayerManager which used to build all layers in AOD theme.
 */
public class AodLayerManager {
    private static final String TAG = "AodLayerManager";

    private static AodLayerManager sInstance;

    private Context mContext;

    private AodLayerManager(Context context) {
        // The application context is preferred so that the long-lived singleton does not hold on
        // to a shorter-lived context. The passed context is used only if getApplicationContext
        // returns null.
        mContext = context.getApplicationContext();
        if (mContext == null) {
            mContext = context;
        }
    }

    /**
     * getInstance of AodLayerManager.
     *
     * @param context Context
     * @return AodLayerManager
     */
    public synchronized static AodLayerManager getInstance(Context context) {
        // Because the method is synchronized, concurrent first calls create a single instance; any
        // later call ignores its context argument.
        if (sInstance == null) {
            sInstance = new AodLayerManager(context);
        }
        return sInstance;
    }

    /**
     * get Trigger list.
     *
     * @param aodConfigInfo AodConfigInfo
     * @return list of trigger
     */
    public static List<Trigger> getTriggerUtilFromXml(AodConfigInfo aodConfigInfo) {
        if (aodConfigInfo == null) return new ArrayList<Trigger>();
        int extendClockType = aodConfigInfo.mDisplayMode;
        int aodWorkMode = aodConfigInfo.mAODWorkMode;
        // Any nonzero mDualClock counts as dual clock.
        boolean isDualClock = (aodConfigInfo.mDualClock != 0);
        // work mode 0 means AOD is off
        if (aodWorkMode == 0) {
            return new ArrayList<Trigger>();
        }
        List<Trigger> triggerList = Triggers.of(
                extendClockType, aodWorkMode, aodConfigInfo, isDualClock);

        Log.i(TAG, "getTriggerUtilFromXml extendClockType:  " +
                extendClockType + " aodWorkMode: " + aodWorkMode
                + " triggerUtilListSize: " + triggerList.size());
        Log.i(TAG, "triggers dipatched to SensorHub:\t" + triggerList);
        return triggerList;
    }
}
