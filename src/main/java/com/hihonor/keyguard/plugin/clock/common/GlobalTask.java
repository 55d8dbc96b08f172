package com.hihonor.keyguard.plugin.clock.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The plug-in's background executor and the UI handler its results are posted to.
 */
public class GlobalTask {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private static Handler sUIHandler;

    private GlobalTask() {
    }

    /**
     * Runs a task on the background thread.
     *
     * @param task the task
     */
    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    /**
     * Runs a task on the background thread and gives its result.
     *
     * @param task the task
     * @param <T> the result type
     * @return the pending result
     */
    public static <T> Future<T> submit(Callable<T> task) {
        return EXECUTOR.submit(task);
    }

    /**
     * Handler of the main thread
     *
     * @return UI handler
     */
    public static synchronized Handler getUIHandler() {
        if (sUIHandler == null) {
            sUIHandler = new Handler(Looper.getMainLooper());
        }
        return sUIHandler;
    }
}
