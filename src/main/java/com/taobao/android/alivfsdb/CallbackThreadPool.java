/*
 * Lazily builds one shared executor that runs callbacks on a single worker thread. Tasks are
 * queued in an unbounded FIFO queue and run one at a time, in the order they were submitted. The
 * worker exits after 30 seconds idle and is recreated on the next submit. Its thread factory names
 * threads in sequence and forces them to be non-daemon.
 */
package com.taobao.android.alivfsdb;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CallbackThreadPool {
    public  static volatile CallbackThreadPool instance;

    /**
     * The field initializer runs before the constructor body, so the executor is built with 1
     * thread. Changing this value later does not resize the pool.
     */
    public int poolSize = 1;
    public ThreadPoolExecutor executor;

    public static CallbackThreadPool getInstance() {
        if (instance == null) {
            synchronized (CallbackThreadPool.class) {
                if (instance == null) {
                    // Double-checked locking on the volatile field means concurrent first calls
                    // through getInstance create one pool.
                    instance = new CallbackThreadPool();
                }
            }
        }

        return instance;
    }

    public CallbackThreadPool() {
        executor = new ThreadPoolExecutor(poolSize, poolSize,
                30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new CallbackThreadFactory());
        // Lets even the core thread time out, so an idle pool holds no thread.
        executor.allowCoreThreadTimeOut(true);
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    public static class CallbackThreadFactory implements ThreadFactory {
        public final ThreadGroup threadGroup;
        public final String namePrefix;
        public final AtomicInteger threadNumber = new AtomicInteger(1);

        public CallbackThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            // Uses the security manager's thread group when one is installed, otherwise the group
            // of the thread that builds the factory.
            this.threadGroup = s != null ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = "alivfs_db_" + "callback" + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // The counter starts at 1, giving alivfs_db_callback-thread-1, then -2, and so on. A
            // stack size of 0 means the platform default.
            Thread t = new Thread(this.threadGroup, r, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
            // A new thread inherits daemon status from the thread that creates it. Resetting it
            // here keeps workers non-daemon either way.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }

            return t;
        }
    }
}
