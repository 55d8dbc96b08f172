/*
 * Watches the global remote-lock setting by handing DbMonitor the remote-lock event and itself as
 * callback. On each change it rereads the lock state and asks the handler to quit AOD with code 4
 * when the device is locked.
 */
package com.hihonor.aod.doze.monitor;

import android.content.Context;
import android.os.Handler;

import com.hihonor.aod.doze.ApSolutionUtil;
import com.hihonor.aod.framework.dal.DBAccessorData;
import com.hihonor.aod.framework.dal.DBEventAccessor;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.HnLog;

/**
 * 整机远程锁监听类
 */
public class RemoteLockMonitor extends DbMonitor implements DBEventAccessor.IOnContentChange {
    private static final String TAG = RemoteLockMonitor.class.getSimpleName();
    private static final DBAccessorData.ContentEvent[] EVENTS = {
            DBAccessorData.ContentEvent.SYS_GLOBAL_DEVICE_REMOTE_LOCK
    };

    public RemoteLockMonitor(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected DBAccessorData.ContentEvent[] getEvent() {
        return EVENTS;
    }

    @Override
    protected DBEventAccessor.IOnContentChange getCallback() {
        return this;
    }

    @Override
    public void onChange(DBAccessorData.ContentEvent event, boolean selfChange) {
        // The event argument is not consulted; the state is read fresh each time, so a change to
        // unlocked triggers nothing here.
        boolean isLocked = CommonUtils.isDeviceRemoteLocked(getContext());
        HnLog.i(TAG, "onChange isLocked: " + isLocked);
        if (isLocked) {
            ApSolutionUtil.quitAod(getHandler(), 4);
        }
    }
}
