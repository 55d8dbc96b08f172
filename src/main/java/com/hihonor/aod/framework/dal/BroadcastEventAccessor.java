/*
 * Registers one BroadcastReceiver per BroadcastEvent on first use and passes each received
 * broadcast to every callback listening for that event. listen registers the event's receiver if
 * it has none and adds the callback to the event's set. stopListen removes callbacks, and destroy
 * unregisters all receivers and empties their callback sets. Both tables are SparseArrays keyed by
 * event ID. A receiver looks up the callback set when a broadcast arrives, so callbacks added
 * after registration are still notified.
 */
package com.hihonor.aod.framework.dal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.SparseArray;

import com.hihonor.aod.framework.dal.BroadcastAccessData.BroadcastEvent;
import com.hihonor.aod.utils.HnLog;

import java.util.HashSet;

/**
 * 监听广播事件的包装者
 * 按事件注册广播接收器，并将广播通知给该事件的所有监听方。
 */
public class BroadcastEventAccessor implements IEventAccessor<BroadcastEvent, BroadcastEventAccessor.IOnReceive> {
    /**
     * 事件通知回调
     */
    public interface IOnReceive {
        /**
         * 数据变化回调通知
         *
         * @param eventType 广播事件类型
         * @param context 上下文环境
         * @param intent 广播事件
         */
        void onReceive(BroadcastEvent eventType, Context context, Intent intent);
    }

    private static final String TAG = BroadcastEventAccessor.class.getSimpleName();
    private static final int CALLBACK_INIT_CAPACITY = 3;
    private static final int RECEIVER_INIT_CAPACITY = 5;

    private static volatile BroadcastEventAccessor sInstance;

    private Context mContext;
    /**
     * Maps an event ID to its callback set. Being a HashSet, it stores a callback added twice only
     * once.
     */
    private SparseArray<HashSet<IOnReceive>> mCallbacks = new SparseArray<>(CALLBACK_INIT_CAPACITY);
    /**
     * Maps an event ID to its single receiver. While an entry is present, listen does not create
     * another receiver.
     */
    private SparseArray<EventReceiver> mReceivers = new SparseArray<>(RECEIVER_INIT_CAPACITY);

    private BroadcastEventAccessor(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Uses the application context of the first caller; later context arguments are ignored.
     */
    public static synchronized BroadcastEventAccessor getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BroadcastEventAccessor.class) {
                sInstance = new BroadcastEventAccessor(context);
            }
        }
        return sInstance;
    }

    @Override
    public void listen(BroadcastEvent[] eventType, IOnReceive callback) {
        if (eventType == null || eventType.length == 0 || callback == null) {
            HnLog.w(TAG, "get invalid parameters, callback: " + callback);
            return;
        }
        // Null entries are skipped. Every other event is registered and subscribed on its own.
        for (BroadcastEvent event : eventType) {
            if (event != null) {
                registerReceiver(event);
                addCallback(event, callback);
            }
        }
    }

    private void registerReceiver(BroadcastEvent event) {
        EventReceiver receiver = mReceivers.get(event.getEventId());
        if (receiver == null) {
            receiver = new EventReceiver(mContext, event);
            receiver.register();
            mReceivers.put(event.getEventId(), receiver);
        }
    }

    private void addCallback(BroadcastEvent event, IOnReceive callback) {
        final int eventId = event.getEventId();
        HashSet<IOnReceive> callbackSet = mCallbacks.get(eventId);
        if (callbackSet == null) {
            callbackSet = new HashSet<>();
            mCallbacks.put(eventId, callbackSet);
            callbackSet.add(callback);
        } else {
            callbackSet.add(callback);
        }
    }

    @Override
    public boolean stopListen(BroadcastEvent[] eventType, IOnReceive callback) {
        if (eventType == null || eventType.length == 0) {
            HnLog.w(TAG, "get invalid parameters, eventType is empty.");
            return false;
        }
        // False if any event had a set that lacked the callback; an event with no set counts as
        // removed. Receivers stay registered even when a set becomes empty, until destroy().
        boolean isRemoveSuccess = true;
        for (BroadcastEvent event : eventType) {
            if (event != null && !removeCallback(event.getEventId(), callback)) {
                isRemoveSuccess = false;
            }
        }
        return isRemoveSuccess;
    }

    @Override
    public void destroy() {
        // Callback sets are cleared, not removed, so mCallbacks keeps empty entries. mReceivers is
        // emptied, so a later listen creates and registers fresh receivers.
        final int size = mReceivers.size();
        for (int i = 0; i < size; i++) {
            EventReceiver receiver = mReceivers.valueAt(i);
            if (receiver != null) {
                receiver.unRegister();
            }

            // keyAt(i) pairs each receiver with the callback set for the same event ID.
            HashSet<IOnReceive> callbacks = mCallbacks.get(mReceivers.keyAt(i));
            if (callbacks != null) {
                callbacks.clear();
            }
        }
        mReceivers.clear();
    }

    private boolean removeCallback(int eventType, IOnReceive callback) {
        final HashSet<IOnReceive> callbacks = mCallbacks.get(eventType);
        boolean isRemoveSuccess = true;
        if (callbacks != null) {
            // HashSet.remove returns false when the callback is absent, including a null callback
            // that was never added.
            isRemoveSuccess = callbacks.remove(callback);
            if (!isRemoveSuccess) {
                HnLog.w(TAG, "event: " + eventType + ", removed failed.");
            }
        }
        return isRemoveSuccess;
    }

    private class EventReceiver extends BroadcastReceiver {
        private BroadcastEvent mEvent;
        private boolean mIsRegister;
        private Context mContext;

        EventReceiver(Context context, BroadcastEvent event) {
            mEvent = event;
            mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            // Reads the set at delivery time, not at registration.
            final HashSet<IOnReceive> callbacks = mCallbacks.get(mEvent.getEventId());
            if (callbacks == null) {
                return;
            }
            // Each callback gets this receiver's event, not one derived from the intent.
            for (IOnReceive callback : callbacks) {
                if (callback != null) {
                    callback.onReceive(mEvent, context, intent);
                }
            }
        }

        boolean register() {
            if (!mIsRegister) {
                IntentFilter intentFilter = BroadcastAccessData.getIntentFilter(mEvent.getEventId());
                if (intentFilter == null) {
                    HnLog.w(TAG, "forget add intent filter? do nothing.");
                    return false;
                }

                String permission = null;
                // Only IDs in the non-protected range need a permission. For the built-in events,
                // IDs 1 to 4, permission stays null, so no sender permission is required.
                if (BroadcastAccessData.isNonProtectedEvent(mEvent.getEventId())) {
                    permission = BroadcastAccessData.getEventPermission(mEvent.getEventId());
                    if (TextUtils.isEmpty(permission)) {
                        HnLog.w(TAG, "custom event must give permission. do nothing.");
                        return false;
                    }
                }
                // With a null scheduler, onReceive runs on the main thread. RECEIVER_EXPORTED
                // accepts broadcasts from other apps.
                mContext.registerReceiver(this, intentFilter, permission, null, Context.RECEIVER_EXPORTED);
                mIsRegister = true;
            }
            return true;
        }

        void unRegister() {
            // The mIsRegister guard means a second unRegister, or a receiver whose register()
            // returned false, never calls unregisterReceiver.
            if (mIsRegister) {
                mContext.unregisterReceiver(this);
                mIsRegister = false;
            }
        }
    }
}
