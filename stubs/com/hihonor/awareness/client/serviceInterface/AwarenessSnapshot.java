package com.hihonor.awareness.client.serviceInterface;

import android.os.Bundle;

/**
 * Stand-in for the awareness service's snapshot description; the client needs only the key.
 */
public class AwarenessSnapshot {
    private final String mKey;

    private AwarenessSnapshot(String key) {
        mKey = key;
    }

    public static AwarenessSnapshot build(String key, String type, Bundle args) {
        return new AwarenessSnapshot(key);
    }

    public String getKey() {
        return mKey;
    }
}
