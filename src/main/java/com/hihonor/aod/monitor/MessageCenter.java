package com.hihonor.aod.monitor;

import android.content.Context;
import android.content.Intent;

/**
 * Holds only the receiver contract. A receiver returns true when it handled the intent.
 */
public class MessageCenter {
    /**
     * Classes need to receive messages must implement this interface.
     */
    public interface IEventReceiver {
        /**
         * 接收消息中心的消息
         *
         * @param context 上下文环境
         * @param intent 处理的action
         * @return intent是否被处理
         */
        boolean onReceive(Context context, Intent intent);
    }
}
