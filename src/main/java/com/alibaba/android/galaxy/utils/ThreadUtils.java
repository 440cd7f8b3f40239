package com.alibaba.android.galaxy.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands work to the main thread.
 */
public class ThreadUtils {

    private static volatile Handler mainHandler;

    /**
     * Runs the task at once when already on the main thread, otherwise posts it there.
     */
    public static void back2MainThreadIfNeed(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(task);
        }
    }
}
