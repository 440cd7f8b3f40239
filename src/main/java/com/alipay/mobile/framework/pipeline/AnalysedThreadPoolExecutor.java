/*
 * Wraps every task handed to either execute overload in an AnalysedRunnable stamped with submit
 * time, submitting thread name and an optional name, then tracks running tasks between
 * beforeExecute and afterExecute in an identity set whose monitor also guards the latch state.
 * checkRemainTask snapshots the running tasks into a latch that afterExecute counts down as each
 * snapshotted task finishes, so a caller can wait for them. While the static changingRegion flag
 * is set, both execute overloads return without queuing anything. downgradeExecute hands work to a
 * lazily built single-thread pool, and dumpRemainTask merges mQueuedTask keys with the running
 * set.
 */
package com.alipay.mobile.framework.pipeline;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alipay.mobile.framework.pipeline.analysis.AnalysedRunnable;

import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 可监控的线程池
 * <p>
 *     支持等待正在执行的任务结束、Dump剩余的任务，
 *     并为任务记录提交时间、提交线程等分析信息
 */

public class AnalysedThreadPoolExecutor extends ThreadPoolExecutor {
    /**
     * Compared by reference, not equals, so distinct wrappers with equal contents never collide;
     * filled in beforeExecute, emptied in afterExecute, and its monitor also guards remainLatch
     * and remainTasks.
     */
    private final Set<Runnable> runningTasks = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Set by checkRemainTask with one count per task running at that moment. afterExecute counts
     * it down for each of those tasks, and it is cleared at zero. Guarded by the runningTasks lock.
     */
    private CountDownLatch remainLatch;
    /**
     * Tasks captured by checkRemainTask that have not finished yet. Guarded by the runningTasks lock.
     */
    private Set<Runnable> remainTasks;
    /**
     * Assigned once through setExecuteListener and then read without a lock on every task start
     * and finish.
     */
    private IExecuteListener executeListener;
    /**
     * Volatile so the double-checked creation in downgradeExecute publishes a fully built pool to
     * other threads.
     */
    private volatile ThreadPoolExecutor downgradeExecutor;
    /**
     * Its keys are added to the running tasks in dumpRemainTask's result.
     */
    Map<Runnable, String> mQueuedTask = new ConcurrentHashMap<>();
    /**
     * Appended to the downgrade thread name with string concatenation, so a null value yields
     * "BK_null".
     */
    Object mScheduleType;

    public AnalysedThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public AnalysedThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
    }

    public AnalysedThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    public AnalysedThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    /**
     * Only the first non-null listener sticks; passing null leaves the slot open, and later calls
     * are ignored once it is set.
     */
    public void setExecuteListener(IExecuteListener listener) {
        synchronized (this) {
            if (executeListener == null) {
                executeListener = listener;
            }
        }
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        synchronized (runningTasks) {
            runningTasks.add(r);
        }
        if (executeListener != null) {
            executeListener.onBeforeExecute(t, r);
        }
        super.beforeExecute(t, r);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        // Only tasks captured by the checkRemainTask snapshot count the latch down.
        synchronized (runningTasks) {
            runningTasks.remove(r);
            // With a snapshot of two tasks the latch starts at 2, drops to 1 after the first
            // finishes and to 0 after the second, when both fields are cleared so later tasks skip
            // this check.
            if (remainLatch != null && remainTasks.remove(r)) {
                remainLatch.countDown();
                if (remainLatch.getCount() == 0) {
                    remainLatch = null;
                    remainTasks = null;
                }
            }
        }
        // Listener callbacks run outside the runningTasks lock, so a slow listener does not block
        // other workers from recording their tasks.
        if (executeListener != null) {
            executeListener.onAfterExecute(r, t);
        }
        super.afterExecute(r, t);
    }

    /***
     * 分析任务池Execute函数
     *
     * @param command 要执行的任务
     * @param rpcId 任务名，非空时设置到分析信息中
     */
    public void execute(Runnable command, String rpcId) {
        if (changingRegion) {//切换区域期间不接受新任务
            return;
        }
        // The wrapper, not the caller's command, is what beforeExecute and afterExecute receive,
        // so runningTasks and checkRemainTask snapshots hold wrappers.
        super.execute(prepareRunnable(command, rpcId));
    }

    @Override
    public void execute(Runnable command) {
        if (changingRegion) {//切换区域期间不接受新任务
            return;
        }
        // A null rpcId leaves any task name already set on the wrapper unchanged.
        super.execute(prepareRunnable(command, null));
    }

    //添加分析器
    private Runnable prepareRunnable(Runnable command, String rpcId) {
        // AnalysedIgnore tasks come back unwrapped and an existing AnalysedRunnable is reused, so
        // a task is never wrapped twice.
        Runnable runnable = AnalysedRunnable.obtainRunnable(command);//包裹一层，方便分析任务
        // Read on the submitting thread, before the task is queued, so it names the caller rather
        // than a pool worker.
        String callerName = Thread.currentThread().getName();
        if (runnable instanceof BizSpecificRunnableWrapper) {//分析信息设置到被包裹的真实任务上
            Runnable realRunnable = ((BizSpecificRunnableWrapper) runnable).getInnerTarget();
            setRunnableAnalysedInfo(realRunnable, callerName, rpcId);
        } else {
            setRunnableAnalysedInfo(runnable, callerName, rpcId);
        }
        return runnable;
    }

    /**
     * Does nothing for runnables that are not AnalysedRunnable; setSubmitTime keeps an earlier
     * time that has not been reset, so resubmitting a wrapper before it has run keeps its first
     * time.
     */
    public void setRunnableAnalysedInfo(Runnable runnable, String callerName, String rpcId) {
        if (runnable instanceof AnalysedRunnable) {
            if (!TextUtils.isEmpty(rpcId)) {
                ((AnalysedRunnable) runnable).setTaskName(rpcId);
            }
            AnalysedRunnable analysedRunnable = (AnalysedRunnable) runnable;
            analysedRunnable.setSubmitTime(SystemClock.uptimeMillis());
            analysedRunnable.setOriginThreadName(callerName);
        }
    }

    /**
     * Counting and copying happen under one lock so no task can start or finish between them; with
     * no running tasks the latch starts at zero and awaiting it returns at once, and a later call
     * replaces the previous latch, which is then no longer counted down.
     */
    public ChangingRegionChecker checkRemainTask() {
        synchronized (runningTasks) {
            int size = runningTasks.size();
            remainLatch = new CountDownLatch(size);
            remainTasks = Collections.newSetFromMap(new IdentityHashMap<Runnable, Boolean>());
            remainTasks.addAll(runningTasks);
            ChangingRegionChecker checker = new ChangingRegionChecker();
            checker.setLatch(remainLatch);
            // The checker receives its own equality-based copy, so later changes to runningTasks
            // do not alter it.
            checker.setTaskList(new HashSet<Runnable>(runningTasks));
            return checker;
        }
    }

    /**
     * 降级任务池执行
     *
     * @param command 交给单线程降级任务池执行的任务
     */
    public void downgradeExecute(Runnable command) {
        // Double-checked on the volatile field so concurrent first callers create only one pool.
        if (downgradeExecutor == null) {
            synchronized (this) {
                if (downgradeExecutor == null) {
                    // One core and one maximum thread over an unbounded queue run downgraded tasks
                    // one at a time in submission order.
                    downgradeExecutor = new PausableThreadPoolExecutor(1, 1,
                            5, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                        @Override
                        public Thread newThread(@NonNull Runnable r) {
                            return new Thread(r, "BK_" + mScheduleType);
                        }
                    });
                    // Lets the single thread exit after five idle seconds; the next command starts
                    // a fresh one.
                    downgradeExecutor.allowCoreThreadTimeOut(true);
                }
            }
        }
        // Commands here skip prepareRunnable and the changingRegion check, so they carry no
        // analysis data.
        downgradeExecutor.execute(command);
    }

    public Set<Runnable> dumpRemainTask() {
        // Returns a new set the caller may change freely; queued keys are copied before the lock,
        // running tasks under it.
        Set<Runnable> taskSet = new HashSet<>(mQueuedTask.keySet());
        synchronized (runningTasks) {
            taskSet.addAll(runningTasks);
            return taskSet;
        }
    }

    public void setScheduleType(Object scheduleType) {
        this.mScheduleType = scheduleType;
    }

    public Object getScheduleType() {
        return this.mScheduleType;
    }

    /**
     * Static and volatile, so one flag gates every instance and a change is seen at once by all
     * submitting threads.
     */
    public static volatile boolean changingRegion;

    static void changingRegion() {
        changingRegion = true;
    }

    static void regionChanged() {
        changingRegion = false;
    }
}
