/*
 * Runs delayed and repeating Runnables on one lazily created shared executor and remembers each
 * Runnable's latest future, so unschedule can cancel it by the Runnable alone. Finished futures
 * are pruned on each schedule call.
 */
package com.taobao.barrier.core;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * the manager for timer task barriers.
 * A Singleton class holding one shared scheduled executor for the whole application.
 */
final class TimerTaskMgr {
    /**
     * The holder class is initialized on first access, so the executor is built lazily and only
     * once.
     */
    static final class InstanceHolder {
        public static TimerTaskMgr sInstance = new TimerTaskMgr();
    }

    private ScheduledThreadPoolExecutor mExecutor;
    private final ConcurrentHashMap<Runnable, ScheduledFuture> mFutures = new ConcurrentHashMap<Runnable, ScheduledFuture>();

    private void purgeDone() {
        for (Iterator<ScheduledFuture> it = mFutures.values().iterator(); it.hasNext();) {
            if (it.next().isDone()) it.remove();
        }
    }

    private TimerTaskMgr() {
        // Up to three core threads, which exit after 60 idle seconds; after shutdown no pending
        // delayed or periodic task runs.
        mExecutor = new ScheduledThreadPoolExecutor(3);
        mExecutor.setKeepAliveTime(60, TimeUnit.SECONDS);
        mExecutor.allowCoreThreadTimeOut(true);
        mExecutor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
        mExecutor.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
    }

    public final ScheduledFuture scheduleAtFixedDelay(Runnable r, long initDelayMs, long delayMs) {
        purgeDone();
        ScheduledFuture f = mExecutor.scheduleWithFixedDelay(r, initDelayMs, delayMs, TimeUnit.MILLISECONDS);
        // Scheduling the same Runnable again replaces its entry, so unschedule then cancels only
        // the newest future.
        mFutures.put(r, f);
        return f;
    }

    public final ScheduledFuture schedule(Runnable r, long delayMs) {
        purgeDone();
        ScheduledFuture f = mExecutor.schedule(r, delayMs, TimeUnit.MILLISECONDS);
        mFutures.put(r, f);
        return f;
    }

    public final void unschedule(Runnable r) {
        ScheduledFuture f = mFutures.remove(r);
        if (f != null) {
            // cancel(false) lets a run that is already in progress finish.
            f.cancel(false);
        }
        mExecutor.remove(r);
    }
}
