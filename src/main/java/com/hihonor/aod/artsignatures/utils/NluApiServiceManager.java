/*
 * Wraps one NluServiceClient, starts its init when the singleton is created, and notifies waiting
 * listeners once the bind succeeds. Listeners added before success are queued, called once and
 * then dropped, while listeners added after success are called at once. removeListener destroys
 * the client and resets the ready flag, so the next addListener starts init again.
 */
package com.hihonor.aod.artsignatures.utils;

import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.voicekit.nlu.NluServiceClient;
import com.hihonor.voicekit.nlu.NluServiceConnectCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NluApiServiceManager {
    /**
     * A copy-on-write list lets the connect callback iterate while other threads add or remove
     * listeners.
     */
    private final List<NluApiServiceListener> mListeners = new CopyOnWriteArrayList<>();

    private static final String TAG = "NluApiServiceManager";

    private NluServiceClient instance;

    private boolean mIsInit = false;

    private final int NLU_BIND_SUCCESS_CODE = 0;

    private NluApiServiceManager() {
        instance = new NluServiceClient();
        HnLog.i(TAG, "init nluService");
        nluServiceConnect();
    }

    private void nluServiceConnect() {
        instance.init(GlobalContext.getContext(),
                new NluServiceConnectCallback() {
                    @Override
                    public void onServiceConnect(int i, String s) {
                        // Only result code 0 counts as connected; other codes leave listeners
                        // queued until a later init succeeds.
                        if (i == NLU_BIND_SUCCESS_CODE) {
                            HnLog.i(TAG, "nluService init success");
                            mIsInit = true;
                            mListeners.forEach(listener -> {
                                    listener.onResult();
                                });
                            mListeners.clear();
                        }
                    }
            });
    }

    /**
     * Null input returns null without calling the client.
     */
    public String getWordSegment(String str) {
        if (str != null) {
            return instance.getWordSegment(str);
        }
        return null;
    }

    public static NluApiServiceManager getInstance() {
        return ClassHolder.INSTANCE;
    }

    /**
     * init nluApi
     * */
    public void addListener(NluApiServiceListener listener) {
        HnLog.i(TAG, "mIsInit:" + mIsInit);
        if (mIsInit) {
            listener.onResult();
            return;
        }
        if (listener != null) {
            mListeners.add(listener);
        }
        // Each call made before success starts another init on the same client.
        if (!mIsInit)
            nluServiceConnect();
    }

    public void removeListener(NluApiServiceListener listener) {
        HnLog.i(TAG, "removeListener");
        if (listener != null) {
            mListeners.remove(listener);
            instance.destroy();
            mIsInit = false;
        }
    }

    public interface NluApiServiceListener {
        void onResult();
    }

    private static class ClassHolder {
        private static final NluApiServiceManager INSTANCE = new NluApiServiceManager();
    }
}
