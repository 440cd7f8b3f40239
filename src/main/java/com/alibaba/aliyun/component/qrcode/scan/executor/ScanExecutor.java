package com.alibaba.aliyun.component.qrcode.scan.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The scan screen's worker thread: opened when the screen is created, closed when it is destroyed.
 * Work handed in while it is closed opens it again.
 */
public final class ScanExecutor {

    private static ExecutorService executor;

    private ScanExecutor() {
    }

    public static synchronized void open() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public static synchronized void close() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    public static synchronized void execute(Runnable task) {
        open();
        executor.execute(task);
    }
}
