/*
 * Hands out executors by kind. UI work goes to a wrapper that posts each Runnable to the main
 * thread's Handler, and every other kind shares one process-wide background executor. A separate
 * four-thread scheduled pool is kept in a static field. The pool settings, background executor and
 * scheduled pool are static and shared by all instances, while each instance owns its own Handler
 * and UI executor.
 */
package com.alibaba.triver.impl;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TriverExecutorService implements RVExecutorService {


    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Core size is the CPU count minus one, clamped to 2..4: 8 CPUs give max(2, min(7, 4)) = 4,
     * and 1 CPU gives max(2, 0) = 2. The maximum is 2 * CPUs + 1, so 17 for 8 CPUs.
     */
    private static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
    private static final int maxPoolSize = cpuCount * 2 + 1;

    private static final int keepAliveSeconds = 30;

    /**
     * Holds at most 128 tasks. A ThreadPoolExecutor adds threads beyond the core size only once
     * this queue is full, and it rejects tasks once the queue and the maximum thread count are
     * both full.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(128);

    /**
     * Starts as the platform AsyncTask pool. The custom pool in getExecutor is built only if this
     * field is null.
     */
    private static Executor defaultExecutor = AsyncTask.THREAD_POOL_EXECUTOR;

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "Triver #" + threadNumber.getAndIncrement());
        }
    };

    private static ScheduledThreadPoolExecutor scheduledExecutor;

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Executor uiExecutor = new Executor() {
        @Override
        public void execute(@NonNull Runnable r) {
            mainHandler.post(r);
        }
    };

    @Override
    public Executor getExecutor(ExecutorType executorType) {
        if (executorType == ExecutorType.UI) {
            return uiExecutor;
        } else {
            if (defaultExecutor == null) {
                defaultExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds,
                        TimeUnit.SECONDS, workQueue, threadFactory);
            }
            return defaultExecutor;
        }
    }

    @Override
    public ScheduledThreadPoolExecutor getScheduledExecutor() {
        // Locks on the class so concurrent callers get one shared scheduled pool. A pool that has
        // been shut down is replaced with a fresh one on the next call.
        synchronized (TriverExecutorService.class) {
            if (scheduledExecutor == null || scheduledExecutor.isShutdown()) {
                scheduledExecutor = new ScheduledThreadPoolExecutor(4);
            }
            return scheduledExecutor;
        }
    }

}
