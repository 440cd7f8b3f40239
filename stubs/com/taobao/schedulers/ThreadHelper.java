// Stand-in for the thread helper's main-thread scheduler (com.taobao.schedulers.ThreadHelper): work runs on the main
// thread, at once when already there, else posted to it.
package com.taobao.schedulers;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class ThreadHelper {
    public static Scheduler mainThread() {
        return Schedulers.from(command -> {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                command.run();
            } else {
                new Handler(Looper.getMainLooper()).post(command);
            }
        });
    }
}
