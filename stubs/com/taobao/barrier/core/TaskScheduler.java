// Stand-in for the debug-overlay SDK's scheduler: one background thread running delayed and repeated tasks.
package com.taobao.barrier.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {
    private static final TaskScheduler INSTANCE = new TaskScheduler();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final Map<Runnable, ScheduledFuture<?>> futures = new ConcurrentHashMap<>();

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public ScheduledFuture scheduleAtFixedDelay(Runnable command, long initialDelay, long period) {
        ScheduledFuture<?> f = executor.scheduleWithFixedDelay(command, initialDelay, period, TimeUnit.MILLISECONDS);
        futures.put(command, f);
        return f;
    }

    public ScheduledFuture schedule(Runnable command, long delay) {
        ScheduledFuture<?> f = executor.schedule(command, delay, TimeUnit.MILLISECONDS);
        futures.put(command, f);
        return f;
    }

    public void unschedule(Runnable command) {
        ScheduledFuture<?> f = futures.remove(command);
        if (f != null) {
            f.cancel(false);
        }
    }
}
