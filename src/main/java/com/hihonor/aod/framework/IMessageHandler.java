package com.hihonor.aod.framework;

import android.os.Message;

/**
 * 消息处理接口
 */
public interface IMessageHandler {
    /**
     * 处理消息
     *
     * @param message message
     * @return boolean
     */
    boolean handleMessage(Message message);
}
