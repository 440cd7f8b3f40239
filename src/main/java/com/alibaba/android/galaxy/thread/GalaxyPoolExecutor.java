/*
 * Holds one shared thread pool, built by the first getInstance call and returned by every later
 * one.
 */
package com.alibaba.android.galaxy.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The shared worker pool of galaxy and mercury, sized by the processor count.
 */
public class GalaxyPoolExecutor extends ThreadPoolExecutor {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static volatile GalaxyPoolExecutor instance;

    private GalaxyPoolExecutor(int coreSize, int maxSize) {
        // With an unbounded queue the pool never grows past coreSize, CPU_COUNT + 1 threads (5 on
        // a 4-core device); allowing core timeout lets idle threads exit after 30 seconds.
        super(coreSize, maxSize, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new GalaxyThreadFactory());
        allowCoreThreadTimeOut(true);
    }

    public static GalaxyPoolExecutor getInstance() {
        if (instance == null) {
            synchronized (GalaxyPoolExecutor.class) {
                // Checked again under the lock so two threads that both saw null build only one
                // pool.
                if (instance == null) {
                    instance = new GalaxyPoolExecutor(CPU_COUNT + 1, CPU_COUNT + 1);
                }
            }
        }
        return instance;
    }
}
