/*
 * Lazily builds one shared executor for database tasks, starting with two concurrent threads. The
 * constructor is private, so the instance from getInstance is the only one. Because the task queue
 * is unbounded, the pool does not grow past its core size. Changing the core size through
 * setMaxConcurrentCount therefore changes how many tasks run at once. Threads time out after 30
 * seconds idle and are named alivfs_db_task-thread-N.
 */
package com.taobao.android.alivfsdb;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolManager {
    public int maxConcurrentCount = 2;
    public  static volatile ThreadPoolManager instance;

    public ThreadPoolExecutor executor;

    private ThreadPoolManager() {
        executor = new ThreadPoolExecutor(maxConcurrentCount, maxConcurrentCount,
                30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new TaskThreadFactory());
        executor.allowCoreThreadTimeOut(true);
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    // Double-checked locking on the volatile field means concurrent first calls
                    // create one pool.
                    instance = new ThreadPoolManager();
                }
            }
        }

        return instance;
    }

    public void setMaxConcurrentCount(int maxConcurrentCount) {
        // Values below 1 are ignored, so 0 or -1 leave the pool unchanged. Only the core size of
        // the executor is updated.
        if (maxConcurrentCount >= 1) {
            executor.setCorePoolSize(maxConcurrentCount);
            this.maxConcurrentCount = maxConcurrentCount;
        }
    }

    public int getMaxConcurrentCount() {
        return maxConcurrentCount;
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    public static class TaskThreadFactory implements ThreadFactory {
        public final ThreadGroup threadGroup;
        public final String namePrefix;
        public final AtomicInteger threadNumber = new AtomicInteger(1);

        public TaskThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            this.threadGroup = s != null ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = "alivfs_db_" + "task" + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(this.threadGroup, r, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
            // New threads inherit daemon status from their creator, so this resets it to keep
            // workers non-daemon.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }

            return t;
        }
    }

}
