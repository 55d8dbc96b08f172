/*
 * Reads the sound recorder's recording state from its last sticky record-state broadcast, then
 * removes that sticky broadcast. One shared instance keeps the context from the first getInstance
 * call, and later calls ignore their argument.
 */
package com.hihonor.aod.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.aod.utils.HnLog;

public class RecordController {
    private static final String ACTION_RECORD_STATE = "com.android.soundrecorder.outside.action.recordstate";
    private static final String RECORD_STATE = "record_state";
    private static final String TAG = "RecordController";
    private static RecordController sInstance;
    private Context mContext;

    public static synchronized RecordController getInstance(Context context) {
        RecordController recordController;
        synchronized (RecordController.class) {
            if (sInstance == null) {
                sInstance = new RecordController(context);
            }
            recordController = sInstance;
        }
        return recordController;
    }

    private RecordController(Context context) {
        this.mContext = context;
    }

    public int getRecordState() {
        // A null receiver makes the call return the current sticky intent for the filter, across
        // all users, without keeping a registration. Null means no intent is sticky, so the state
        // stays 0.
        Intent intent = ContextEx.registerReceiverAsUser(this.mContext, null, UserHandleEx.ALL, new IntentFilter("com.android.soundrecorder.outside.action.recordstate"), null, null);
        int i = 0;
        if (intent != null) {
            i = intent.getIntExtra("record_state", 0);
            HnLog.i(TAG, "record state = " + i);
            // Once the sticky intent is removed, later calls return 0 until the recorder
            // broadcasts again.
            this.mContext.removeStickyBroadcast(intent);
        }
        return i;
    }
}
