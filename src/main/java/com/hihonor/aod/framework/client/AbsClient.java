/*
 * Base for clients that stores the application context and the caller's Handler from init, and
 * exposes them to subclasses through getContext() and getHandler().
 */
package com.hihonor.aod.framework.client;

import android.content.Context;
import android.os.Handler;

/**
 * 客户端抽象类
 */
public abstract class AbsClient implements IClient {
    private Context mContext;
    private Handler mHandler;

    protected Context getContext() {
        return mContext;
    }

    protected Handler getHandler() {
        return mHandler;
    }

    @Override
    public void init(Context context, Handler handler) {
        // A null argument leaves both fields as they were, so the getters return null until a
        // valid init.
        if (context == null || handler == null) {
            return;
        }
        mContext = context.getApplicationContext();
        mHandler = handler;
    }

    /**
     * 获取 log tag
     *
     * @return log tag
     */
    protected abstract String getLogTag();
}
