/*
 * Wraps one interaction display entry and, at construction, turns its capsule content into a list
 * of display items. It tries strings first, then TextViews inflated from RemoteViews, and uses the
 * service name as a last resort. The accessors read straight through to the wrapped info. Equality
 * and hashing use the instance id, the top flag, the capsule's AOD data and the computed item
 * list, so two wrappers match when they would draw the same content for the same instance.
 */
package com.hihonor.aod.screendisplay;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.hihonor.android.app.CapsuleData;
import com.hihonor.android.interaction.display.InteractionDisplayInfo;
import com.hihonor.aod.utils.HnLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class InteractionDisplayInfoWrapper {
    private static final String TAG = "InteractionDisplayInfoWrapper";
    private final InteractionDisplayInfo mDisplayInfo;
    /**
     * Holds Strings or TextViews and is filled once by formatTextContents in the constructor; it
     * stays empty if every source yields nothing.
     */
    private final List<Object> mTextContents = new ArrayList<>();
    private final Context mContext;

    public InteractionDisplayInfoWrapper(Context context, InteractionDisplayInfo displayInfo) {
        this.mContext = context;
        this.mDisplayInfo = displayInfo;
        // Must run after mContext and mDisplayInfo are set, because inflating RemoteViews needs
        // the context.
        formatTextContents();
    }

    public String getInstanceId() {
        return mDisplayInfo.getInstanceId();
    }

    public boolean isTop() {
        return mDisplayInfo.isTop();
    }

    public String getHostPackageName() {
        return mDisplayInfo.getHostPackageName();
    }

    public CapsuleData getCapsuleData() {
        if (mDisplayInfo.getCapsuleInfo() == null) {
            return null;
        }
        return mDisplayInfo.getCapsuleInfo().getCapsuleData();
    }

    public Bundle getExtra() {
        return mDisplayInfo.getExtra();
    }

    /**
     * Walks capsule info, then capsule data, then extra data, and returns null as soon as any link
     * is missing, so equals and hashCode can call it without checks.
     */
    private CapsuleData.AodData getAodData() {
        if (mDisplayInfo.getCapsuleInfo() != null
                && mDisplayInfo.getCapsuleInfo().getCapsuleData() != null
                && mDisplayInfo.getCapsuleInfo().getCapsuleData().getExtraData() != null) {
            return mDisplayInfo.getCapsuleInfo().getCapsuleData().getExtraData().getAodData();
        }
        return null;
    }

    private void formatTextContents() {
        mTextContents.clear();
        if (mDisplayInfo.getCapsuleInfo() == null
                || mDisplayInfo.getCapsuleInfo().getCapsuleData() == null) {
            parseServiceName();
            return;
        }
        CapsuleData capsuleData = mDisplayInfo.getCapsuleInfo().getCapsuleData();
        parseTextContents(capsuleData.getMainContent(), capsuleData.getSubContent(), mTextContents);
        // Stops at the first source that produced anything; for example, string main content means
        // RemoteViews are never inflated even if they are present.
        if (!mTextContents.isEmpty()) {
            HnLog.i(TAG, "show String value!");
            return;
        }

        parseTextContent(capsuleData.getMainContentRemoteViews(), capsuleData.getSubContentRemoteViews(), mTextContents);
        if (!mTextContents.isEmpty()) {
            HnLog.i(TAG, "show remoteView value!");
            return;
        }
        parseServiceName();
    }

    /**
     * Each array adds at most one entry, made by joining its first two elements: {"12", "min"}
     * becomes "12min" and any later elements are dropped. Null or empty arrays add nothing, so
     * this adds zero to two entries.
     */
    private void parseTextContents(String[] mainContent, String[] subContent, List<Object> textContents) {
        if (mainContent != null && mainContent.length > 0) {
            if (mainContent.length > 1) {
                textContents.add(mainContent[0] + mainContent[1]);
            } else {
                textContents.add(mainContent[0]);
            }
        }
        if (subContent != null && subContent.length > 0) {
            if (subContent.length > 1) {
                textContents.add(subContent[0] + subContent[1]);
            } else {
                textContents.add(subContent[0]);
            }
        }
    }

    private void parseTextContent(RemoteViews mainContent, RemoteViews subContent, List<Object> textContents) {
        if (mainContent != null) {
            TextView mainTextView = obtainTextViewFromRemoteViews(mainContent);
            if (mainTextView != null) {
                textContents.add(mainTextView);
            }
        }
        if (subContent != null) {
            TextView subTextView = obtainTextViewFromRemoteViews(subContent);
            if (subTextView != null) {
                textContents.add(subTextView);
            }
        }
    }

    private void parseServiceName() {
        String serviceName = mDisplayInfo.getServiceName();
        if (serviceName != null) {
            HnLog.i(TAG, "show serviceName!!!!");
            mTextContents.add(serviceName);
        }
    }

    /**
     * Inflates the RemoteViews with no parent and keeps the result only if its root view is itself
     * a TextView; a layout that wraps a TextView yields null.
     */
    private TextView obtainTextViewFromRemoteViews(RemoteViews contentRemoteViews) {
        View vie = contentRemoteViews.apply(mContext, null);
        if (vie instanceof TextView) {
            return (TextView) vie;
        }
        return null;
    }

    /**
     * Returns the internal list itself, not a copy, so changes made by callers also change what
     * equals and hashCode see.
     */
    public List<Object> getTextContents() {
        return mTextContents;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof InteractionDisplayInfoWrapper)) {
            return false;
        }
        InteractionDisplayInfoWrapper that = (InteractionDisplayInfoWrapper) o;
        return Objects.equals(getInstanceId(), that.getInstanceId())
                && isTop() == that.isTop()
                && Objects.equals(getAodData(), that.getAodData())
                && mTextContents.equals(that.mTextContents);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getInstanceId(), isTop(), getAodData(), mTextContents);
    }

    @Override
    public String toString() {
        return "displayInfo=" + mDisplayInfo + ',';
    }
}
