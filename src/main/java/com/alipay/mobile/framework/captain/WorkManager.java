/*
 * Describes one scheduled job: a queue of WorkCluster stages, built through combine and the then
 * and enqueue methods of its continuations and queue, plus scheduling attributes set by package
 * code. The loop in run executes the stages in queue order and stops before the next stage once
 * cancel has been called. Its finally block then releases any sync waiter, notifies the callback,
 * derives cost and wait time, and files a WorkReport and a log line. canceled and started are
 * volatile so that a write from one thread is seen by the loops that check them.
 */
package com.alipay.mobile.framework.captain;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.aop.AopIgnore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

public class WorkManager implements AopIgnore, Runnable {
    private String bizType;
    private int emergencyLevel;
    private int priority;
    private boolean needSync;
    private long overTimeMillis;
    private long enqueueTime;
    /**
     * 包含根据依赖关系建立的WorkContinuation队列
     */
    private WorkClusterQueue clusterQueue;
    private volatile boolean started;
    private Executor executor;
    private CountDownLatch syncCountDownLatch;
    private ICallback callback;
    private Configuration configuration;
    private volatile boolean canceled;
    private long waitTimeAfterEnqueue;
    private long cost;
    /**
     * A concurrent map lets addToMonitor be called from several threads, and a repeated key keeps
     * its last value. The map is logged when run finishes.
     */
    private Map<String, Long> monitorSnapshot = new ConcurrentHashMap<>();
    private boolean beforeFirstTouch;

    WorkManager(Executor executor) {
        this.executor = executor;
        this.clusterQueue = new WorkClusterQueue(this);
    }


    /**
     * The returned continuation is not yet in the cluster queue. It joins only through combine,
     * its then(WorkContinuation...) or its enqueue.
     */
    public WorkContinuation beginWith(@NonNull final Runnable... runnables) {
        WorkContinuation workContinuation = new WorkContinuation(this);
        workContinuation.offer(new Worker(this, workContinuation, runnables));
        return workContinuation;
    }

    /**
     * All the given continuations share one new stage, placed after every stage already queued.
     */
    public WorkClusterQueue combine(@NonNull final WorkContinuation... workContinuations) {
        WorkCluster workCluster = new WorkCluster(executor);
        workCluster.combine(clusterQueue, workContinuations);
        // 尾部添加此WorkCluster
        clusterQueue.offer(workCluster);
        return clusterQueue;
    }

    public void setEnqueueTime(long enqueueTime) {
        // A value of -1 keeps the current time. When run ends, it substitutes
        // CaptainTrigger.getStartTime() for any value still at or below zero.
        if (enqueueTime != -1) {
            this.enqueueTime = enqueueTime;
        }
    }

    void setBizType(String bizType) {
        this.bizType = bizType;
    }

    void setStart(boolean started) {
        this.started = started;
    }

    boolean isStart() {
        return started;
    }

    void setNeedSync(boolean needSync) {
        this.needSync = needSync;
        // Each call with true makes a new latch with a count of 1. A call with false leaves any
        // existing latch as it is.
        if (this.needSync) {
            syncCountDownLatch = new CountDownLatch(1);
        }
    }

    void setOverTimeMillis(long overTimeMillis) {
        this.overTimeMillis = overTimeMillis;
    }

    long getOverTimeMillis() {
        return overTimeMillis;
    }

    CountDownLatch getSyncCountDownLatch() {
        return syncCountDownLatch;
    }

    String getBizType() {
        return bizType;
    }

    void setEmergencyLevel(int emergencyLevel) {
        this.emergencyLevel = emergencyLevel;
    }

    boolean isNeedSync() {
        return needSync;
    }

    int getEmergencyLevel() {
        return emergencyLevel;
    }

    void setPriority(int priority) {
        this.priority = priority;
    }

    int getPriority() {
        return priority;
    }


    void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    Configuration getConfiguration() {
        return configuration;
    }

    void setCallback(ICallback callback) {
        this.callback = callback;
    }

    void addToMonitor(String key, long value) {
        monitorSnapshot.put(key, value);
    }

    /**
     * This only sets the flag. Work that is already running carries on, and the loops stop at
     * their next check.
     */
    void cancel() {
        this.canceled = true;
        LoggerFactory.getTraceLogger().info("CaptainX", "cancel WorkManager [" + bizType + "]");
    }

    boolean isCanceled() {
        return canceled;
    }

    Executor getExecutor() {
        return executor;
    }

    WorkClusterQueue getWorkClusterQueue() {
        return clusterQueue;
    }


    @Override
    public void run() {
        long start = SystemClock.uptimeMillis();
        try {
            // WorkCluster添加顺序串行执行
            for(final WorkCluster workCluster: clusterQueue) {
                if (canceled) {
                    return;
                }
                workCluster.run();
            }
        } finally {
            // The latch is released before the callback runs, so a thread waiting on it may resume
            // before onFinish is called.
            if (syncCountDownLatch != null && syncCountDownLatch.getCount() > 0) {
                syncCountDownLatch.countDown();
            }
            long end = SystemClock.uptimeMillis();
            if (callback != null) {
                callback.onFinish(WorkManager.this);
            }
            // The latch is cleared so getSyncCountDownLatch returns null once this run has
            // finished.
            syncCountDownLatch = null;
            beforeFirstTouch = !CaptainTrigger.isFirstTouchReady();
            cost = end - start;
            if (enqueueTime <= 0) {
                enqueueTime = CaptainTrigger.getStartTime();
            }
            // Example: with enqueueTime 4200, start 5000 and end 5300, the wait is 800 and the
            // cost is 300. The wait is only meaningful if enqueueTime uses the same uptime clock
            // as start.
            waitTimeAfterEnqueue = start - enqueueTime;
            Captain.addToReport(new WorkReport.Report(bizType, emergencyLevel, priority, cost, waitTimeAfterEnqueue, canceled, beforeFirstTouch));
            LoggerFactory.getTraceLogger().info("CaptainX", toString() + ", snapshot:" + monitorSnapshot.toString());
        }
    }

    @Override
    public String toString() {
        return "WorkManager{" +
                "bizType='" + bizType + '\'' +
                ", emergencyLevel=" + emergencyLevel +
                ", priority=" + priority +
                ", sync=" + needSync +
                ", overTime=" + overTimeMillis +
                ", canceled=" + canceled +
                ", cost=" + cost +
                ", waitTimeAfterEnqueue=" + waitTimeAfterEnqueue +
                ", isBeforeFirstTouch=" + beforeFirstTouch +
                '}';
    }

}
