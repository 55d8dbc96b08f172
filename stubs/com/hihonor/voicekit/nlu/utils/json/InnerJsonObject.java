package com.hihonor.voicekit.nlu.utils.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the voice kit SDK's JSON object; hands on to org.json.JSONObject.
 */
public class InnerJsonObject {
    private final JSONObject mJson;

    public InnerJsonObject() {
        mJson = new JSONObject();
    }

    public InnerJsonObject(String json) throws InnerJsonException {
        if (json == null) {
            throw new InnerJsonException("json is null");
        }
        try {
            mJson = new JSONObject(json);
        } catch (JSONException e) {
            throw new InnerJsonException(e.getMessage());
        }
    }

    public InnerJsonObject put(String name, Object value) throws InnerJsonException {
        try {
            mJson.put(name, value instanceof InnerJsonArray ? ((InnerJsonArray) value).toJsonArray() : value);
        } catch (JSONException e) {
            throw new InnerJsonException(e.getMessage());
        }
        return this;
    }

    public int optInt(String name, int fallback) {
        return mJson.optInt(name, fallback);
    }

    public String optString(String name) {
        return mJson.optString(name);
    }

    public String optString(String name, String fallback) {
        return mJson.optString(name, fallback);
    }

    public int length() {
        return mJson.length();
    }

    @Override
    public String toString() {
        return mJson.toString();
    }
}
