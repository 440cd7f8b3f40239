/*
 * Queues Runnables onto the app's main thread through one shared Handler.
 */
package com.ali.user.mobile.core.thread;

import android.os.Handler;
import android.os.Looper;

import com.taobao.verify.Verifier;

public class MainThreadExecutor {
    /**
     * Bound to the main looper when the class is first loaded, so it works no matter which thread
     * first touches the class.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public MainThreadExecutor() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    public static void execute(Runnable runnable) {
        // Returns at once; the runnable runs later on the main thread, even when execute is called
        // from the main thread itself.
        mHandler.post(runnable);
    }
}
