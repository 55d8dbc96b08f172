package com.hihonor.aod;

import android.content.Context;
import android.os.Handler;

/**
 * Base of the display-side managers: holds the context, and the UI handler given at init.
 */
public abstract class AbsManager {
    private Context mContext;
    private Handler mHandler;

    public AbsManager(Context context) {
        mContext = context;
    }

    protected Context getContext() {
        return mContext;
    }

    protected Handler getHandler() {
        return mHandler;
    }

    /**
     * Initialization
     *
     * @param handler UI handler
     */
    public void init(Handler handler) {
        mHandler = handler;
    }

    /**
     * uninitialization
     */
    public abstract void unInit();

    /**
     * 获取 log tag
     *
     * @return log tag
     */
    protected abstract String getLogTag();
}
