package com.hihonor.awareness.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.awareness.client.serviceInterface.AwarenessRequest;
import com.hihonor.awareness.client.serviceInterface.WorkingEvent;
import com.hihonor.awareness.client.serviceInterface.WorkingEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the awareness service's client (face / eye detection fences and capability
 * snapshots). No detection engine runs here: the client keeps the fences it is given, confirms
 * each added fence to the request's working-event listener with the connect-success code, and
 * removes fences by key. Snapshot requests find no engine to answer them and are refused.
 */
public class AwarenessClient {
    private static final String TAG = "AwarenessClient";
    private static final int CODE_CONNECT_SUCCESS = 10000;
    private static AwarenessClient sInstance;

    private final Map<String, AwarenessRequest> mFences = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private AwarenessClient() {
    }

    public static synchronized AwarenessClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AwarenessClient();
        }
        return sInstance;
    }

    /**
     * @return true when the request was taken: a fence added, or a held fence removed
     */
    public synchronized boolean dispatchRequest(AwarenessRequest request) {
        if (request == null || request.getKey() == null) {
            return false;
        }
        switch (request.getType()) {
            case AwarenessRequest.TYPE_ADD_FENCE:
                mFences.put(request.getKey(), request);
                WorkingEventListener listener = request.getWorkingEventListener();
                if (listener != null) {
                    // The service answers asynchronously, after dispatchRequest has returned.
                    mHandler.post(() -> {
                        try {
                            listener.onResult(new WorkingEvent(request.getKey(), CODE_CONNECT_SUCCESS));
                        } catch (RemoteException e) {
                            Log.e(TAG, "onResult failed " + e.getMessage());
                        }
                    });
                }
                return true;
            case AwarenessRequest.TYPE_REMOVE_FENCE:
                return mFences.remove(request.getKey()) != null;
            default:
                Log.i(TAG, "no engine for snapshot " + request.getKey());
                return false;
        }
    }
}
