package com.hihonor.awareness.client.serviceInterface;

import android.content.Context;

/**
 * Stand-in for the awareness service's request: add a fence, remove one by key, or take a
 * snapshot; built with Builder and handed to AwarenessClient.dispatchRequest.
 */
public class AwarenessRequest {
    public static final int TYPE_ADD_FENCE = 1;
    public static final int TYPE_REMOVE_FENCE = 2;
    public static final int TYPE_SNAPSHOT = 3;

    private final int mType;
    private final String mKey;
    private final FenceEventListener mFenceListener;
    private final SnapshotRspListener mSnapshotListener;
    private WorkingEventListener mWorkingEventListener;

    private AwarenessRequest(Builder builder) {
        mType = builder.mType;
        mKey = builder.mKey;
        mFenceListener = builder.mFenceListener;
        mSnapshotListener = builder.mSnapshotListener;
    }

    public int getType() {
        return mType;
    }

    public String getKey() {
        return mKey;
    }

    public WorkingEventListener getWorkingEventListener() {
        return mWorkingEventListener;
    }

    public void setWorkingEventListener(WorkingEventListener listener) {
        mWorkingEventListener = listener;
    }

    /**
     * Builds one request of one type.
     */
    public static class Builder {
        private int mType;
        private String mKey;
        private FenceEventListener mFenceListener;
        private SnapshotRspListener mSnapshotListener;

        private Builder(int type, String key) {
            mType = type;
            mKey = key;
        }

        public static Builder addFence(AwarenessFence fence, FenceEventListener listener) {
            Builder builder = new Builder(TYPE_ADD_FENCE, fence == null ? null : fence.getKey());
            builder.mFenceListener = listener;
            return builder;
        }

        public static Builder rmvFence(String key) {
            return new Builder(TYPE_REMOVE_FENCE, key);
        }

        public static Builder getSnapshot(AwarenessSnapshot snapshot, SnapshotRspListener listener) {
            Builder builder = new Builder(TYPE_SNAPSHOT, snapshot == null ? null : snapshot.getKey());
            builder.mSnapshotListener = listener;
            return builder;
        }

        public AwarenessRequest build(Context context) {
            return new AwarenessRequest(this);
        }
    }
}
