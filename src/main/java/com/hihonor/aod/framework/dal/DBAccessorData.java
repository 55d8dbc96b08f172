/*
 * Maps numeric content-event ids to descriptors that hold the settings URI to observe and whether
 * changes to descendant URIs also notify. A static initializer fills the shared map once, when the
 * class loads, and registers the remote-lock event against a global setting key. DBEventAccessor's
 * observers look events up here by id and refuse to register any event that is missing from the
 * map.
 */
package com.hihonor.aod.framework.dal;

import android.net.Uri;
import android.provider.Settings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DBAccessorData {
    /**
     * Serves as both the enum constant's id and the map key, so an event is found only when these
     * two values match.
     */
    private static final int SYS_DB_GLOBAL_DEVICE_REMOTE_LOCK = 2002;

    /**
     * Concurrent map, but it is written only by the static initializer; later access is read-only
     * lookup through getEventMap().
     */
    private static final Map<Integer, Event> EVENT_MAP = new ConcurrentHashMap<>();

    /**
     * Db change event register list.
     */
    // CHECKSTYLE:OFF
    public enum ContentEvent {
        /**
         * Global device remote lock
         */
        SYS_GLOBAL_DEVICE_REMOTE_LOCK(SYS_DB_GLOBAL_DEVICE_REMOTE_LOCK);
        // CHECKSTYLE:ON
        private final int mEvent;

        ContentEvent(int event) {
            mEvent = event;
        }

        public int getEventId() {
            return mEvent;
        }
    }

    static class Event {
        // CHECKSTYLE:OFF
        private final ContentEvent mEvent;

        private Uri mUri;

        private final boolean mIsNotifyDescendants;

        Event(ContentEvent eventId, Uri uri) {
            this(eventId, uri, false);
        }

        Event(ContentEvent eventId, Uri uri, boolean notifyDescendants) {
            this.mEvent = eventId;
            this.mUri = uri;
            this.mIsNotifyDescendants = notifyDescendants;
        }

        protected void setUri(Uri uri) {
            this.mUri = uri;
        }

        public ContentEvent getEvent() {
            return mEvent;
        }

        public Uri getUri() {
            return mUri;
        }

        public boolean isNotifyDescendants() {
            return mIsNotifyDescendants;
        }
        // CHECKSTYLE:ON
    }

    static {
        // Keyed by getEventId(), so a caller that holds only the enum constant can find the
        // descriptor.
        EVENT_MAP.put(ContentEvent.SYS_GLOBAL_DEVICE_REMOTE_LOCK.getEventId(), new GlobalDBEvent(
                ContentEvent.SYS_GLOBAL_DEVICE_REMOTE_LOCK, "device_remote_lock"));
    }

    static Map<Integer, Event> getEventMap() {
        return EVENT_MAP;
    }

    private static class GlobalDBEvent extends Event {
        GlobalDBEvent(ContentEvent event, String key) {
            super(event, null);
            // The base is built with a null URI, which is then replaced by the URI of the given
            // global setting key; notifyDescendants stays false.
            super.setUri(Settings.Global.getUriFor(key));
        }
    }
}
