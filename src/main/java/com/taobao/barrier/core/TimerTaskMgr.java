package com.taobao.barrier.core;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * the manager for timer task barriers.
 * A Singleton class holding one shared scheduled executor for the whole application.
 */
final class TimerTaskMgr {
    /**
     * Holder idiom: the instance is built when InstanceHolder is first used, and class loading
     * makes sure only one is built.
     */
    static final class InstanceHolder {
        public static TimerTaskMgr sInstance = new TimerTaskMgr();
    }

    private ScheduledThreadPoolExecutor mExecutor;

    private TimerTaskMgr() {
        mExecutor = new ScheduledThreadPoolExecutor(3);
        // Core threads also exit after 60s idle, so an idle executor holds no threads.
        mExecutor.setKeepAliveTime(60, TimeUnit.SECONDS);
        mExecutor.allowCoreThreadTimeOut(true);
        // After shutdown, pending delayed and periodic tasks are dropped.
        mExecutor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
        mExecutor.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
    }

    /**
     * Each run starts delayMs after the previous run ends, so runs of one task never overlap.
     */
    public final ScheduledFuture scheduleAtFixedDelay(Runnable r, long initDelayMs, long delayMs) {
        return mExecutor.scheduleWithFixedDelay(r, initDelayMs, delayMs, TimeUnit.MILLISECONDS);
    }

    public final ScheduledFuture schedule(Runnable r, long delayMs) {
        return mExecutor.schedule(r, delayMs, TimeUnit.MILLISECONDS);
    }

    public final void unschedule(Runnable r) {
        mExecutor.remove(r);
    }
}
