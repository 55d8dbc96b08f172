/*
 * Base for monitors driven by database content events. onSetup registers the subclass's callback
 * for the subclass's events with the shared DBEventAccessor, and onShutdown stops listening for
 * the same pair.
 */
package com.hihonor.aod.doze.monitor;

import android.content.Context;
import android.os.Handler;

import com.hihonor.aod.framework.dal.DBAccessorData;
import com.hihonor.aod.framework.dal.DBEventAccessor;

public abstract class DbMonitor implements IMonitor {
    private Context mContext;
    private Handler mHandler;

    public DbMonitor(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    @Override
    public boolean onSetup() {
        // getEvent and getCallback are called again in onShutdown, so their results here decide
        // what gets listened to.
        DBEventAccessor.getInstance(mContext).listen(getEvent(), getCallback());
        // Always returns false, so the result says nothing about whether listening started.
        return false;
    }

    @Override
    public void onShutdown() {
        DBEventAccessor.getInstance(mContext).stopListen(getEvent(), getCallback());
    }

    public Handler getHandler() {
        return mHandler;
    }

    public Context getContext() {
        return mContext;
    }

    protected abstract DBEventAccessor.IOnContentChange getCallback();

    protected abstract DBAccessorData.ContentEvent[] getEvent();

    @Override
    public void startMonitor() {
    }
}
