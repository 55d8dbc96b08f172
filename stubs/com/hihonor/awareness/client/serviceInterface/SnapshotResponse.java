package com.hihonor.awareness.client.serviceInterface;

import android.os.Bundle;

/**
 * Stand-in for the awareness service's answer to a snapshot request.
 */
public class SnapshotResponse {
    private final Bundle mContent;

    public SnapshotResponse(Bundle content) {
        mContent = content;
    }

    public Bundle getContent() {
        return mContent;
    }
}
