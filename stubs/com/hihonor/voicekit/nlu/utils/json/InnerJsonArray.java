package com.hihonor.voicekit.nlu.utils.json;

import org.json.JSONArray;

/**
 * Stand-in for the voice kit SDK's JSON array; hands on to org.json.JSONArray.
 */
public class InnerJsonArray {
    private final JSONArray mJson = new JSONArray();

    public InnerJsonArray put(Object value) {
        mJson.put(value);
        return this;
    }

    public int length() {
        return mJson.length();
    }

    JSONArray toJsonArray() {
        return mJson;
    }

    @Override
    public String toString() {
        return mJson.toString();
    }
}
