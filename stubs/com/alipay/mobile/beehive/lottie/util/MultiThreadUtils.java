// Stand-in for the beehive lottie player's thread helper: a background thread pool and the main thread.
package com.alipay.mobile.beehive.lottie.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MultiThreadUtils {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MultiThreadUtils() {
    }

    public static void runOnBackgroundThread(Runnable task) {
        BACKGROUND.execute(task);
    }

    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
