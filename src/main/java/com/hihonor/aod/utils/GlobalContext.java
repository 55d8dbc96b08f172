/*
 * Holds process-wide shared objects: the first context passed in, a fixed pool of 8 threads
 * created with the class, and handlers for the main looper and for one low-priority background
 * HandlerThread. Both handler getters create their handler on first use and lock on the class, so
 * concurrent first calls build only one of each.
 */
package com.hihonor.aod.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * handler管理
 *
 */
public class GlobalContext {
    private static final int MAX_THREAD = 8;

    /**
     * Application context
     */
    private static Context sContext;

    /**
     * 线程池
     */
    private static ExecutorService sExecutorService = Executors.newFixedThreadPool(MAX_THREAD);

    /**
     * UI handler
     */
    private static Handler sUIHandler;

    /**
     * Background handler
     */
    private static Handler sBackgroundHandler;

    /**
     * Application context
     *
     * @param context 需要存储的上下文
     */
    public static void setContext(Context context) {
        // The first context stored wins and later calls are ignored; getContext returns null until
        // one is set.
        if (sContext == null) {
            sContext = context;
        }
    }

    /**
     * Application context
     *
     * @return app context
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * Background handler
     *
     * @return Background hander
     */
    public static Handler getBackgroundHandler() {
        synchronized (GlobalContext.class) {
            if (sBackgroundHandler == null) {
                // The thread is started before getLooper, which waits for its looper to exist;
                // nothing in this class quits it.
                HandlerThread handlerThread = new HandlerThread("AOD_Background_Handle_Thread",
                        Thread.MIN_PRIORITY);
                handlerThread.start();
                sBackgroundHandler = new Handler(handlerThread.getLooper());
            }
            return sBackgroundHandler;
        }
    }

    /**
     * UI handler
     *
     * @return UI handler
     */
    public static Handler getUIHandler() {
        synchronized (GlobalContext.class) {
            if (sUIHandler == null) {
                sUIHandler = new Handler(Looper.getMainLooper());
            }
            return sUIHandler;
        }
    }

    /**
     * 获取线程池
     *
     * @return 线程池
     */
    public static ExecutorService getExecutorService() {
        return sExecutorService;
    }

    /**
     * 获取核心数
     *
     * @return 线程数
     */
    public static int getCoreNum() {
        // Returns MAX_THREAD, the pool size, rather than a value read from the device.
        return MAX_THREAD;
    }
}
