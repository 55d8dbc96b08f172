/*
 * Defines the integer codes for AOD enter and refresh messages and builds pooled Message objects
 * that carry them. A refresh message stores its force and time flags in a Bundle under the two
 * EXTRA keys. An enter message carries only its code.
 */
package com.hihonor.aod.framework;

import android.os.Bundle;
import android.os.Message;

/**
 * AOD消息常量类
 */
public class AodMessage {
    // 请求刷新AOD
    public static final int MESSAGE_REQ_REFRESH_AOD = 1;
    // 执行刷新AOD
    public static final int MESSAGE_DO_REFRESH = 2;
    // 请求进入AOD
    public static final int MESSAGE_REQ_ENTER_AOD = 3;
    // 执行进入AOD
    public static final int MESSAGE_DO_ENTER_AOD = 4;
    // AP消息基准值
    public static final int MESSAGE_AOD_AP_BASE = 100;
    // 新通知
    public static final int MESSAGE_AOD_ON_NEW_NOTIFICATION = 101;
    // 新 胶囊通知
    public static final int MESSAGE_AOD_ON_NEW_CAPSULE_NOTIFICATION = 102;

    /**
     * The Bundle keys that buildRefreshAodMsg writes. A receiver reads the flags back with these
     * same strings.
     */
    public static final String EXTRA_FORCE_REFRESH = "extra_force_refresh";
    public static final String EXTRA_TIME_REFRESH = "extra_time_refresh";

    /**
     * 构造刷新AOD消息
     *
     * @param what what
     * @param isForceRefresh isForceRefresh
     * @param isTimeRefresh isTimeRefresh
     * @return Message
     */
    public static Message buildRefreshAodMsg(int what, boolean isForceRefresh, boolean isTimeRefresh) {
        // Message.obtain takes an instance from the shared pool, so the caller must not keep using
        // the message once it has been sent.
        Message msg = Message.obtain();
        msg.what = what;
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_FORCE_REFRESH, isForceRefresh);
        bundle.putBoolean(EXTRA_TIME_REFRESH, isTimeRefresh);
        // A new Bundle is attached to each message, so flags never leak from one message to
        // another.
        msg.setData(bundle);
        return msg;
    }

    /**
     * 构造进入AOD消息
     *
     * @param what what
     * @return Message
     */
    public static Message buildEnterAodMsg(int what) {
        // Enter messages have no data Bundle; only what is set.
        Message msg = Message.obtain();
        msg.what = what;
        return msg;
    }
}
