// Stand-in for the mini-app kernel's executors: UI work on the main looper, the rest on a pool per kind.
package com.alibaba.ariver.kernel.common.utils;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class ExecutorUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<ExecutorType, ExecutorService> POOLS = new EnumMap<>(ExecutorType.class);
    private static ScheduledThreadPoolExecutor scheduled;

    private ExecutorUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static synchronized Executor getExecutor(ExecutorType type) {
        if (type == ExecutorType.UI) {
            return ExecutorUtils::runOnMain;
        }
        ExecutorService pool = POOLS.get(type);
        if (pool == null) {
            pool = Executors.newCachedThreadPool();
            POOLS.put(type, pool);
        }
        return pool;
    }

    public static synchronized ScheduledThreadPoolExecutor getScheduledExecutor() {
        if (scheduled == null) {
            scheduled = new ScheduledThreadPoolExecutor(1);
        }
        return scheduled;
    }

    public static void execute(ExecutorType type, Runnable r) {
        getExecutor(type).execute(r);
    }

    public static void runOnMain(Runnable r) {
        if (isMainThread()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public static void runOnMain(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    public static void runNotOnMain(ExecutorType type, Runnable r) {
        if (isMainThread()) {
            execute(type, r);
        } else {
            r.run();
        }
    }
}
