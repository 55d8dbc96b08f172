package com.hihonor.aod.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.ArrayMap;

import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands broadcasts to listeners by group. A group's receiver is registered while the group has
 * listeners. Group 17 carries the time tick, the date change and the weather change.
 */
public class EventCenter {
    private static final String TAG = "EventCenter";

    private static final int GROUP_TIME_AND_WEATHER = 17;

    private static EventCenter sInstance;

    private final ArrayMap<Integer, GroupReceiver> mGroups = new ArrayMap<>();

    /**
     * get instance of EventCenter
     *
     * @return the instance
     */
    public static synchronized EventCenter getInst() {
        if (sInstance == null) {
            sInstance = new EventCenter();
        }
        return sInstance;
    }

    /**
     * Listens to the broadcasts of a group.
     *
     * @param group the group
     * @param listener the listener
     */
    public synchronized void listen(int group, IEventListener listener) {
        if (listener == null) {
            return;
        }
        GroupReceiver receiver = mGroups.get(group);
        if (receiver == null) {
            IntentFilter filter = getGroupFilter(group);
            if (filter == null) {
                HnLog.w(TAG, "listen unknown group " + group);
                return;
            }
            receiver = new GroupReceiver();
            GlobalContext.getContext().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            mGroups.put(group, receiver);
        }
        if (!receiver.mListeners.contains(listener)) {
            receiver.mListeners.add(listener);
        }
    }

    /**
     * Stops the listener in every group; a group left without listeners stops receiving.
     *
     * @param listener the listener
     */
    public synchronized void stopListen(IEventListener listener) {
        for (int i = mGroups.size() - 1; i >= 0; i--) {
            GroupReceiver receiver = mGroups.valueAt(i);
            receiver.mListeners.remove(listener);
            if (receiver.mListeners.isEmpty()) {
                GlobalContext.getContext().unregisterReceiver(receiver);
                mGroups.removeAt(i);
            }
        }
    }

    private static IntentFilter getGroupFilter(int group) {
        if (group != GROUP_TIME_AND_WEATHER) {
            return null;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction("com.hihonor.android.action.WEATHER_CHANGE");
        return filter;
    }

    private class GroupReceiver extends BroadcastReceiver {
        private final List<IEventListener> mListeners = new ArrayList<>();

        @Override
        public void onReceive(Context context, Intent intent) {
            List<IEventListener> listeners;
            synchronized (EventCenter.this) {
                listeners = new ArrayList<>(mListeners);
            }
            for (IEventListener listener : listeners) {
                boolean isHandled = listener.onReceive(context, intent);
                HnLog.d(TAG, "onReceive " + intent.getAction() + " handled: " + isHandled);
            }
        }
    }

    /**
     * Receives the broadcasts of a group; the contract of MessageCenter.IEventReceiver.
     */
    public interface IEventListener extends MessageCenter.IEventReceiver {
    }
}
