package com.hihonor.android.interaction.display;

import android.os.Bundle;

import com.hihonor.android.app.CapsuleData;

/**
 * Stand-in for one scene of the vendor's interaction display service (for example a running
 * timer): who shows it and its capsule content.
 */
public class InteractionDisplayInfo {
    private final String mInstanceId;

    private final boolean mIsTop;

    private final String mHostPackageName;

    private final String mServiceName;

    private final Bundle mExtra;

    private final CapsuleInfo mCapsuleInfo;

    public InteractionDisplayInfo(String instanceId, boolean isTop, String hostPackageName,
            String serviceName, Bundle extra, CapsuleData capsuleData) {
        mInstanceId = instanceId;
        mIsTop = isTop;
        mHostPackageName = hostPackageName;
        mServiceName = serviceName;
        mExtra = extra;
        mCapsuleInfo = capsuleData == null ? null : new CapsuleInfo(capsuleData);
    }

    /**
     * The capsule shape of a scene.
     */
    public static class CapsuleInfo {
        private final CapsuleData mCapsuleData;

        CapsuleInfo(CapsuleData capsuleData) {
            mCapsuleData = capsuleData;
        }

        public CapsuleData getCapsuleData() {
            return mCapsuleData;
        }
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public boolean isTop() {
        return mIsTop;
    }

    public String getHostPackageName() {
        return mHostPackageName;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public Bundle getExtra() {
        return mExtra;
    }

    public CapsuleInfo getCapsuleInfo() {
        return mCapsuleInfo;
    }
}
