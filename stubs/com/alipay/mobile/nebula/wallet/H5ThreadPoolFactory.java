// Stand-in for the H5 container's thread pools: one shared single-thread executor and one shared
// scheduled executor, made on first use.
package com.alipay.mobile.nebula.wallet;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class H5ThreadPoolFactory {
    private static ExecutorService single;
    private static ScheduledThreadPoolExecutor scheduled;

    private H5ThreadPoolFactory() {
    }

    public static synchronized ExecutorService getSingleThreadExecutor() {
        if (single == null) {
            single = Executors.newSingleThreadExecutor(r -> new Thread(r, "H5_SingleThreadExecutor"));
        }
        return single;
    }

    public static synchronized ScheduledThreadPoolExecutor getDefaultScheduledExecutor() {
        if (scheduled == null) {
            scheduled = new ScheduledThreadPoolExecutor(1, r -> new Thread(r, "H5_ScheduledExecutor"));
        }
        return scheduled;
    }
}
