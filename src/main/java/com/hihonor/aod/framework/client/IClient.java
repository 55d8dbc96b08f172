package com.hihonor.aod.framework.client;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;

/**
 * 客户端定义接口
 */
public interface IClient {
    /**
     * 初始化
     *
     * @param context 调用模块的 context
     * @param handler 调用模块的 Handler
     */
    void init(Context context, Handler handler);

    /**
     * 反初始化
     */
    void unInit();

    /**
     * 绘图
     *
     * @param context Context对象
     * @param paint Paint对象
     * @param canvas Canvas对象
     * @return int 默认返回0
     */
    default int drawBitmap(Context context, Paint paint, Canvas canvas) {
        // The default draws nothing and returns 0; only clients that paint override it.
        return 0;
    }
}
