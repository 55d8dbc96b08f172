package com.hihonor.awareness.client.serviceInterface;

/**
 * Stand-in for the awareness service's report on a request: its key and a result code.
 */
public class WorkingEvent {
    private final String mKey;
    private final int mCode;

    public WorkingEvent(String key, int code) {
        mKey = key;
        mCode = code;
    }

    public String getKey() {
        return mKey;
    }

    public int getCode() {
        return mCode;
    }
}
