/*
 * Splits work between the main looper, for UI tasks, and a cached pool of daemon worker threads
 * for background tasks.
 */
package com.velvonex.base.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * UI-thread posting and a background pool for network work.
 */
public class ThreadPoolUtil {

    /**
     * A cached pool adds a thread for each concurrent task and reuses idle ones; daemon threads do
     * not keep the process's JVM alive.
     */
    private static final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "velvonex-worker");
            thread.setDaemon(true);
            return thread;
        }
    });

    private static Handler mainHandler() {
        // Each call builds a new Handler, but all of them feed the same main message queue.
        return new Handler(Looper.getMainLooper());
    }

    /**
     * Runs inline on the main thread, otherwise posts to the main looper.
     */
    public static void runOnUiThread(Runnable runnable) {
        // Running inline when already on the main thread keeps the task in order with the caller's
        // code, whereas postDelayed always queues the task, even with a delay of 0.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler().post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler().postDelayed(runnable, delayMillis);
    }

    public static void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
