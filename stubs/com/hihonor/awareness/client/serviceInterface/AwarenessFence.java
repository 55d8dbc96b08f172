package com.hihonor.awareness.client.serviceInterface;

import android.app.PendingIntent;
import android.os.Bundle;

/**
 * Stand-in for the awareness service's fence description; the client needs only the key.
 */
public class AwarenessFence {
    private final String mKey;

    private AwarenessFence(String key) {
        mKey = key;
    }

    public static AwarenessFence build(String key, String type, Bundle args, PendingIntent pendingIntent,
            Bundle extras) {
        return new AwarenessFence(key);
    }

    public String getKey() {
        return mKey;
    }
}
