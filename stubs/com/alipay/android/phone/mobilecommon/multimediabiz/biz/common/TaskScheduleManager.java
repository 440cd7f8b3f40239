// Stand-in for the multimedia SDK's task scheduler: tasks run on one shared pool of background threads.
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskScheduleManager {
    private static final TaskScheduleManager INSTANCE = new TaskScheduleManager();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static TaskScheduleManager get() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
