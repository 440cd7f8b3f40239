// Stand-in for the mini-app kit's background executor: runs a task off the main thread.
package com.alibaba.triver.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AsyncTaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private AsyncTaskExecutor() {
    }

    public static void startOnExecutor(Runnable task) {
        EXECUTOR.execute(task);
    }
}
