/*
 * Keeps a process-wide table of named subscribers, each with a handler and the message IDs it
 * wants. It delivers an android.os.Message to every subscriber whose IDs include message.what. The
 * single instance comes from getInstance(). subscribe adds a row, unsubscribe removes one, and
 * dispatchMessage walks the rows. All three lock on the table list itself, so table changes and
 * dispatch never interleave.
 */
package com.hihonor.aod.framework;

import android.os.Message;
import android.text.TextUtils;

import com.hihonor.aod.utils.HnLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 消息路由器
 *
 * 使用消息路由器订阅/退订、分发消息。
 * 使用线程锁，保证此类的原子性操作。
 */
public class MessageRouter {
    private static final String TAG = MessageRouter.class.getSimpleName();
    private static final int CLIENT_CAPACITY_INIT = 3;

    private static volatile MessageRouter sInstance;

    /**
     * One entry per subscriber name, with names compared ignoring case. Every read and write
     * synchronizes on this list.
     */
    private final List<SubscriberInfo> mSubscriberTable;

    private MessageRouter() {
        mSubscriberTable = new ArrayList<>(CLIENT_CAPACITY_INIT);
    }

    /**
     * The method is synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized MessageRouter getInstance() {
        if (sInstance == null) {
            synchronized (MessageRouter.class) {
                sInstance = new MessageRouter();
            }
        }
        return sInstance;
    }

    /**
     * 订阅消息
     *
     * @param subscriber 订阅者
     * @param handler 消息处理器
     * @param msgID 订阅者定义的消息类型
     * @return 订阅成功与否
     */
    public boolean subscribe(String subscriber, IMessageHandler handler, Integer[] msgID) {
        if (TextUtils.isEmpty(subscriber) || handler == null || msgID == null || msgID.length == 0) {
            HnLog.w(TAG, "subscribe() get invalid parameters.");
            return false;
        }
        HnLog.d(TAG, "subscribe() subscriber: " + subscriber + ", sub msg: " + Arrays.toString(msgID));
        // The duplicate check and the add run under one lock, so two threads subscribing the same
        // name cannot both succeed. For example, subscribing "Clock" after "clock" returns false
        // and keeps the first handler.
        synchronized (mSubscriberTable) {
            for (SubscriberInfo info : mSubscriberTable) {
                if (subscriber.equalsIgnoreCase(info.mSubscriber)) {
                    HnLog.w(TAG, "subscribe() subscriber = " + subscriber + " is already subscribed.");
                    return false;
                }
            }
            mSubscriberTable.add(new SubscriberInfo(subscriber, handler, msgID));
        }
        return true;
    }

    /**
     * 退订消息
     *
     * @param subscriber 订阅者
     * @return 退订成功与否
     */
    public boolean unsubscribe(String subscriber) {
        if (TextUtils.isEmpty(subscriber)) {
            HnLog.w(TAG, "unsubscribe() get invalid parameters.");
            return false;
        }
        // Removes at most one entry, the first name that matches ignoring case. The method returns
        // true whether or not a match was found.
        synchronized (mSubscriberTable) {
            for (Iterator<SubscriberInfo> iterator = mSubscriberTable.iterator(); iterator.hasNext();) {
                SubscriberInfo info = iterator.next();
                if (subscriber.equalsIgnoreCase(info.mSubscriber)) {
                    HnLog.w(TAG, "unsubscribe() subscriber = " + subscriber);
                    iterator.remove();
                    break;
                }
            }
        }
        return true;
    }

    /**
     * 分发消息
     *
     * @param message 消息对象
     * @return 分发消息成功与否
     */
    public boolean dispatchMessage(Message message) {
        if (message == null) {
            HnLog.e(TAG, "dispatchMessage() get null message.");
            return false;
        }
        // Handlers run on the caller's thread while the table lock is held. Dispatch iterates over
        // a copy of the table, so a handler may subscribe or unsubscribe during dispatch.
        synchronized (mSubscriberTable) {
            for (SubscriberInfo info : new ArrayList<>(mSubscriberTable)) {
                // Stops at the first matching ID, so a handler runs at most once per message. For
                // what = 5 and IDs {5, 5, 7}, handleMessage runs once.
                for (int msgID : info.mMsgIDs) {
                    if (message.what == msgID && info.mMsgHandler != null) {
                        info.mMsgHandler.handleMessage(message);
                        HnLog.d(TAG, "dispatchMessage() dispatch message to " + info.mSubscriber
                                + ", msg = " + msgID);
                        break;
                    }
                }
            }
        }
        // True for any non-null message, even when no subscriber listed message.what.
        return true;
    }

    private static class SubscriberInfo {
        final String mSubscriber;
        final IMessageHandler mMsgHandler;
        final List<Integer> mMsgIDs;

        SubscriberInfo(String subscriber, IMessageHandler msgHandler, Integer[] msgIDs) {
            mSubscriber = subscriber;
            mMsgHandler = msgHandler;
            mMsgIDs = Arrays.asList(msgIDs);
        }
    }
}
