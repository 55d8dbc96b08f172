/*
 * Mutable holder for one event record: an event type code such as a RecordEvent constant, an
 * optional string value and a Bundle of extras. Lists of these go to HosGlobal.recordEvent.
 */
package com.hihonor.hos_sdk_java.ipc.model.bean;

import android.os.Bundle;

public class RecordInfo {
    private String eventType;
    private String value;
    private Bundle bundle;

    public RecordInfo(String event, Bundle bundle) {
        // The two-argument form leaves value null.
        this(event, null, bundle);
    }

    /**
     * Stores the given references as passed, so later changes to the Bundle show through
     * getBundle.
     */
    public RecordInfo(String event, String value, Bundle bundle) {
        this.eventType = event;
        this.value = value;
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public String getEventType() {
        return eventType;
    }

    public String getValue() {
        return value;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
