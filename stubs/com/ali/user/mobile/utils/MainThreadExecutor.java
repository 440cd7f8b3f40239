// Stand-in for the login SDK's main-thread executor: the task runs on the main thread's looper.
package com.ali.user.mobile.utils;

import android.os.Handler;
import android.os.Looper;

public class MainThreadExecutor {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void execute(Runnable task) {
        MAIN.post(task);
    }
}
