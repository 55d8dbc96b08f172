/*
 * Base for broadcast-driven monitors: onSetup subscribes the subclass's events and receiver to the
 * shared accessor, onShutdown unsubscribes the same pair, and onSetup always returns false.
 */
package com.hihonor.aod.doze.monitor;

import android.content.Context;
import android.os.Handler;

import com.hihonor.aod.framework.dal.BroadcastAccessData;
import com.hihonor.aod.framework.dal.BroadcastEventAccessor;

public abstract class BroadcastMonitor implements IMonitor {
    private Context mContext;

    public BroadcastMonitor(Context context, Handler handler) {
        mContext = context;
    }

    @Override
    public boolean onSetup() {
        BroadcastEventAccessor.getInstance(mContext).listen(getEvents(), getEventHandle());
        return false;
    }

    @Override
    public void onShutdown() {
        // The shown subclasses return a static array and this, so setup and shutdown pass
        // identical arguments.
        BroadcastEventAccessor.getInstance(mContext).stopListen(getEvents(), getEventHandle());
    }

    protected Context getContext() {
        return mContext;
    }

    protected abstract BroadcastAccessData.BroadcastEvent[] getEvents();

    protected abstract BroadcastEventAccessor.IOnReceive getEventHandle();

    @Override
    public void startMonitor() {
    }
}
