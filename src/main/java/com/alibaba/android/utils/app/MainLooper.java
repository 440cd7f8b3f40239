package com.alibaba.android.utils.app;

import android.os.Handler;
import android.os.Looper;

/** A handler on the main looper, shared by the app, and a way to run work on the UI thread. */
public class MainLooper extends Handler {

    private static volatile MainLooper instance;

    private MainLooper() {
        super(Looper.getMainLooper());
    }

    public static MainLooper getInstance() {
        if (instance == null) {
            synchronized (MainLooper.class) {
                if (instance == null) {
                    instance = new MainLooper();
                }
            }
        }
        return instance;
    }

    /** Runs the task now when called on the main thread, else posts it to the main looper. */
    public static void runOnUiThread(Runnable task) {
        if (task == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            getInstance().post(task);
        }
    }
}
