/*
 * Holds an event id and a JSON payload; putInt and putAppInfo add keys, return this for chaining,
 * and rethrow failures as IllegalArgumentException.
 */
package com.hihonor.android.app;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the vendor's event-reporting record: an event id and its JSON payload.
 */
public class HiEventEx {
    private final int mEventId;

    private final JSONObject mPayload;

    public HiEventEx(int eventId) {
        this(eventId, new JSONObject());
    }

    HiEventEx(int eventId, JSONObject payload) {
        mEventId = eventId;
        mPayload = payload;
    }

    public HiEventEx putInt(String key, int value) {
        try {
            mPayload.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    /**
     * Adds the reporting app's package and version name.
     */
    public HiEventEx putAppInfo(Context context) {
        try {
            mPayload.put("package", context.getPackageName());
            mPayload.put("version", context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (JSONException | android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public int getEventId() {
        return mEventId;
    }

    public JSONObject getPayload() {
        return mPayload;
    }
}
