/*
 * Runs DNS tasks on a single background thread, with at most ten pending tasks queued.
 */
package com.zenrelin.httpdns;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskThreadPool {
    public final int queueDeep = 10; // 队列容量
    public final int corePoolSize = 1; // 核心线程数
    public final int maximumPoolSize = 1; // 最大线程数
    // 线程池执行器
    public ThreadPoolExecutor executor = new ThreadPoolExecutor(
            corePoolSize, maximumPoolSize, 60, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(queueDeep),
            new ThreadPoolExecutor.DiscardPolicy()); // 用来执行任务

    /**
     * Wraps the type and event in a TaskThread; while one task runs and ten are waiting, the
     * discard policy silently drops any further submissions.
     */
    public void addTaskToPool(ThreadType threadType, DnsEvent event) {
        if (executor != null) {
            TaskThread contenxtTaskTask = new TaskThread(threadType, event);
            executor.execute(contenxtTaskTask);
        }
    }
}
