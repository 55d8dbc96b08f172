package com.hihonor.android.app;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor's event reporter: keeps the events it is sent.
 */
public class HiViewEx {
    private static final List<HiEventEx> REPORTED = new ArrayList<>();

    private HiViewEx() {
    }

    /**
     * An event whose payload is the given JSON object text.
     */
    public static HiEventEx byJson(int eventId, String json) {
        try {
            return new HiEventEx(eventId, new JSONObject(json));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static void report(HiEventEx event) {
        synchronized (REPORTED) {
            REPORTED.add(event);
        }
    }

    /**
     * The events reported so far, oldest first.
     */
    public static List<HiEventEx> getReportedEvents() {
        synchronized (REPORTED) {
            return new ArrayList<>(REPORTED);
        }
    }
}
