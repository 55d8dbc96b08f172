/*
 * Quits AOD with reason 1 whenever a cover-state broadcast arrives, and also at setup if the cover
 * is already closed. BroadcastMonitor provides the subscription, and onReceive ignores the event
 * contents apart from logging the cover state.
 */
package com.hihonor.aod.doze.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.hihonor.aod.doze.ApSolutionUtil;
import com.hihonor.aod.framework.dal.BroadcastAccessData;
import com.hihonor.aod.framework.dal.BroadcastEventAccessor;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.HnLog;

public class CoverStateController extends BroadcastMonitor implements BroadcastEventAccessor.IOnReceive, IMonitor {
    private static final String TAG = CoverStateController.class.getSimpleName();

    private static final BroadcastAccessData.BroadcastEvent[] INTEREST_EVENT = {
            BroadcastAccessData.BroadcastEvent.EVENT_COVER_STATE_CHANGED_ACTION
    };

    private Handler mHandler;

    public CoverStateController(Context context, Handler handler) {
        super(context, handler);
        mHandler = handler;
    }

    @Override
    public void onReceive(BroadcastAccessData.BroadcastEvent event, Context context, Intent intent) {
        HnLog.i(TAG, "onReceive, isCoverOpen: " + CommonUtils.isCoverOpen());
        // Every cover change, open or closed, triggers the quit.
        ApSolutionUtil.quitAod(mHandler, 1);
    }

    @Override
    public boolean onSetup() {
        // Subscribing first and then checking the current state means a cover closed before setup
        // still quits AOD.
        boolean ret = super.onSetup();
        if (!CommonUtils.isCoverOpen()) {
            ApSolutionUtil.quitAod(mHandler, 1);
        }
        return ret;
    }

    @Override
    protected BroadcastAccessData.BroadcastEvent[] getEvents() {
        return INTEREST_EVENT;
    }

    @Override
    protected BroadcastEventAccessor.IOnReceive getEventHandle() {
        return this;
    }
}
