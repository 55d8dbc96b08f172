/*
 * Maps broadcast event IDs to the IntentFilter to register and to the permission a sender must
 * hold. It also tells whether an ID lies in the non-protected range. Each BroadcastEvent carries
 * an ID, and the static block fills EVENT_MAP with one EventInfo subclass per event. Each of those
 * is a single-action filter with no permission. BroadcastEventAccessor reads all of this through
 * the package-private lookups.
 */
package com.hihonor.aod.framework.dal;

import android.content.Intent;
import android.content.IntentFilter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广播事件数据
 */
public class BroadcastAccessData {
    private static final int BROADCAST_PROTECTED_BASE = 0;
    private static final int BROADCAST_PROTECTED_MAX = 101;
    private static final int BROADCAST_GROUP_SIZE = 100;
    private static final int BP_COVER_STATE_CHANGED_ACTION = 1;
    private static final int BP_ACTION_QUICK_CHARGE = 2;
    private static final int BP_WIRELESS_TX_STATUS_CHANGE = 3;
    private static final int BP_BATTERY_CHANGED = 4;

    private static final int BROADCAST_GROUP_EVENT_COVER = 101;
    /**
     * The non-protected range is exclusive at both ends. Base 100 and max 100 + 100 + 1 = 201 give
     * IDs 101 to 200.
     */
    private static final int BROADCAST_NON_PROTECTED_BASE = BROADCAST_GROUP_SIZE;
    private static final int BROADCAST_NON_PROTECTED_MAX = BROADCAST_NON_PROTECTED_BASE + BROADCAST_GROUP_SIZE + 1;

    /**
     * 对应广播事件的信息
     * 非保护的广播事件需要提供自定义权限
     */
    private static class EventInfo {
        /**
         * Null for every event the static block adds. A non-empty value is required only for IDs
         * in the non-protected range.
         */
        final String mPermission;
        final IntentFilter mIntentFiler;

        EventInfo(String permission, IntentFilter intentFiler) {
            this.mPermission = permission;
            this.mIntentFiler = intentFiler;
        }
    }

    /**
     * 广播匹配的事件描述
     */
    public enum BroadcastEvent {
        /** 保护壳的状态变化广播 */
        EVENT_COVER_STATE_CHANGED_ACTION(BP_COVER_STATE_CHANGED_ACTION),
        /** 广播事件-快充状态 */
        EVENT_ACTION_QUICK_CHARGE(BP_ACTION_QUICK_CHARGE),
        /** 广播事件-反向无线充电 */
        EVENT_WIRELESS_TX_STATUS_CHANGE(BP_WIRELESS_TX_STATUS_CHANGE),
        /** 广播事件-充电电量状态变化 */
        EVENT_BATTERY_CHANGED(BP_BATTERY_CHANGED);

        private final int mEventId;

        BroadcastEvent(int eventId) {
            mEventId = eventId;
        }

        public int getEventId() {
            return mEventId;
        }
    }

    /**
     * Keyed by getEventId(). Only the static block writes to it.
     */
    private static final Map<Integer, EventInfo> EVENT_MAP = new ConcurrentHashMap<>();

    static {
        EVENT_MAP.put(
            BroadcastEvent.EVENT_COVER_STATE_CHANGED_ACTION.getEventId(), new CoverStatusEvtInfo());
        EVENT_MAP.put(BroadcastEvent.EVENT_ACTION_QUICK_CHARGE.getEventId(), new QuickChargeEvtInfo());
        EVENT_MAP.put(
            BroadcastEvent.EVENT_WIRELESS_TX_STATUS_CHANGE.getEventId(), new WirelessTxEvtInfo());
        EVENT_MAP.put(BroadcastEvent.EVENT_BATTERY_CHANGED.getEventId(), new BatteryChangeEvtInfo());
    }

    private static class CoverStatusEvtInfo extends EventInfo {
        private static final String COVER_STATE_CHANGED_ACTION = "com.hihonor.android.cover.STATE";
        /**
         * Each filter is a static constant shared by every instance of its EventInfo subclass.
         */
        private static final IntentFilter COVER_STATE_FILTER = new IntentFilter(COVER_STATE_CHANGED_ACTION);
        CoverStatusEvtInfo() {
            super(null, COVER_STATE_FILTER);
        }
    }

    private static class QuickChargeEvtInfo extends EventInfo {
        private static final String ACTION_QUICK_CHARGE = "hihonor.intent.action.BATTERY_QUICK_CHARGE";
        private static final IntentFilter SERVICE_START_FILTER = new IntentFilter(ACTION_QUICK_CHARGE);
        QuickChargeEvtInfo() {
            super(null, SERVICE_START_FILTER);
        }
    }

    private static class WirelessTxEvtInfo extends EventInfo {
        private static final String WIRELESS_TX_STATUS_CHANGE = "hihonor.intent.action.WIRELESS_TX_STATUS_CHANGE";
        private static final IntentFilter WIRELESS_TX_FILTER = new IntentFilter(WIRELESS_TX_STATUS_CHANGE);
        WirelessTxEvtInfo() {
            super(null, WIRELESS_TX_FILTER);
        }
    }

    private static class BatteryChangeEvtInfo extends EventInfo {
        private static final IntentFilter BATTERY_CHANGED_FILTER = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        BatteryChangeEvtInfo() {
            super(null, BATTERY_CHANGED_FILTER);
        }
    }

    private static Map<Integer, EventInfo> getEventMap() {
        return EVENT_MAP;
    }

    static IntentFilter getIntentFilter(int eventType) {
        // Null for an ID with no entry, which makes EventReceiver.register() decline to register.
        EventInfo info = getEventMap().get(eventType);
        return info != null ? info.mIntentFiler : null;
    }

    /**
     * Null both when the ID is unknown and when its entry has no permission; callers cannot tell
     * which.
     */
    static String getEventPermission(int eventType) {
        EventInfo info = getEventMap().get(eventType);
        return info != null ? info.mPermission : null;
    }

    /**
     * EVENT_BATTERY_CHANGED's ID 4 fails the > 100 test, so it is protected and needs no
     * permission. An ID of 150 would be non-protected.
     */
    static boolean isNonProtectedEvent(int eventType) {
        return eventType > BROADCAST_NON_PROTECTED_BASE && eventType < BROADCAST_NON_PROTECTED_MAX;
    }
}
