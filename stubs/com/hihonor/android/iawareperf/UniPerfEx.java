package com.hihonor.android.iawareperf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the vendor's performance hint service: keeps the events it is sent.
 */
public class UniPerfEx {
    private static final UniPerfEx INSTANCE = new UniPerfEx();

    private final List<String> mEvents = new ArrayList<>();

    private UniPerfEx() {
    }

    public static UniPerfEx getInstance() {
        return INSTANCE;
    }

    /**
     * Kept as "eventId:payload:values"; 0 means accepted.
     */
    public synchronized int uniPerfEvent(int eventId, String payload, int[] values) {
        mEvents.add(eventId + ":" + payload + ":" + Arrays.toString(values));
        return 0;
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<>(mEvents);
    }
}
