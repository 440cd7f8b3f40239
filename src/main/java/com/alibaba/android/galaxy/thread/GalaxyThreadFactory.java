/*
 * Builds named, non-daemon, normal-priority worker threads for the thread pools.
 */
package com.alibaba.android.galaxy.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the worker threads of the galaxy pools.
 */
public class GalaxyThreadFactory implements ThreadFactory {

    /**
     * Each factory takes the next pool number when built, so the first factory's threads are
     * galaxy-pool-1-thread-1, -2 and so on, and the second factory's start at
     * galaxy-pool-2-thread-1.
     */
    private static final AtomicInteger POOL = new AtomicInteger(1);
    private final AtomicInteger count = new AtomicInteger(1);
    private final String prefix = "galaxy-pool-" + POOL.getAndIncrement() + "-thread-";

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, prefix + count.getAndIncrement());
        thread.setDaemon(false);
        if (thread.getPriority() != Thread.NORM_PRIORITY) {
            thread.setPriority(Thread.NORM_PRIORITY);
        }
        return thread;
    }
}
