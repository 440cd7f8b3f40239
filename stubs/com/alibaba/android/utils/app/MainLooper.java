// Stand-in for the in-house utils library's MainLooper: a Handler on the main looper.
package com.alibaba.android.utils.app;

import android.os.Handler;
import android.os.Looper;

public final class MainLooper extends Handler {
    private static MainLooper instance;

    private MainLooper() {
        super(Looper.getMainLooper());
    }

    public static synchronized MainLooper getInstance() {
        if (instance == null || instance.getLooper() != Looper.getMainLooper()) {
            instance = new MainLooper();
        }
        return instance;
    }

    /** Runs the task now when on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getInstance().post(runnable);
        }
    }
}
