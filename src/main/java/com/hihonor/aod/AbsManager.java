package com.hihonor.aod;

import android.content.Context;
import android.os.Handler;

/**
 * Base of the display-side managers, in the shape of AbsClient: holds the context; subclasses
 * set up in init and tear down in unInit.
 */
public abstract class AbsManager {
    private Context mContext;

    public AbsManager(Context context) {
        mContext = context;
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * Initialization; nothing to set up in the base.
     *
     * @param handler UI handler
     */
    public void init(Handler handler) {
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
