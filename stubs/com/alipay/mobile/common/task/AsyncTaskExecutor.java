// Stand-in for the framework's task executor: tasks of one name run one after another on a single thread.
package com.alipay.mobile.common.task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncTaskExecutor {
    private static final AsyncTaskExecutor INSTANCE = new AsyncTaskExecutor();
    private final Map<String, ExecutorService> serial = new ConcurrentHashMap<>();

    public static AsyncTaskExecutor getInstance() {
        return INSTANCE;
    }

    public void executeSerially(Runnable task, String name) {
        serial.computeIfAbsent(name, n -> Executors.newSingleThreadExecutor()).execute(task);
    }
}
