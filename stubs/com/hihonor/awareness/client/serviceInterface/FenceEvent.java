package com.hihonor.awareness.client.serviceInterface;

import android.os.Bundle;

/**
 * Stand-in for the event the awareness service sends when a fence fires; its extras carry the
 * detection result.
 */
public class FenceEvent {
    private final Bundle mExtras;

    public FenceEvent(Bundle extras) {
        mExtras = extras;
    }

    public Bundle getExtras() {
        return mExtras;
    }
}
