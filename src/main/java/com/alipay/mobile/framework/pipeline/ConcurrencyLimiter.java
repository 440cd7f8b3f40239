/*
 * Keeps at most maxLimit tasks submitted through add running on the executor at once. add queues
 * each task in a watcher, and when the queue was empty beforehand it posts the limiter itself to
 * the executor, whose run loop dispatches tasks while runningCount is below the limit and waits on
 * taskDone otherwise. Each watcher's finally calls signalTaskFinished, which frees a slot and
 * wakes the loop. While coloring is on, tasks bypass the queue and go straight to the executor.
 * One ReentrantLock guards the queue, the count and the condition.
 */
package com.alipay.mobile.framework.pipeline;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ConcurrencyLimiter implements Runnable {
    private final Executor executor;
    private final Lock lock;
    private final Condition taskDone;
    /**
     * offer, poll, isEmpty and size are only called with the lock held; peek locks itself because
     * the run loop calls it unlocked.
     */
    private final Queue<Runnable> taskQueue;
    /**
     * With a limit of zero or less the check in run never passes, so the loop only waits.
     */
    private final int maxLimit;
    /**
     * Raised in run before dispatch, lowered in signalTaskFinished or when the executor rejects a
     * task.
     */
    private int runningCount;
    private final String name;

    /**
     * Marker carried by LimitedIgnoreTask, the wrapper for tasks that bypass the queue.
     */
    public interface ConcurrencyLimitIgnore {
    }

    /**
     * Releases its slot in finally so a task that throws still lets the next queued task start.
     */
    private class LimitedTaskWatcher extends DelayedRunnable {
        private ConcurrencyLimiter limiter;

        LimitedTaskWatcher(Runnable run, ConcurrencyLimiter limiter) {
            super(run);
            this.limiter = limiter;
        }

        @Override
        public void run() {
            try {
                super.run();
            } finally {
                limiter.signalTaskFinished();
            }
        }
    }

    /**
     * Never took a slot, so it finishes without signalling the limiter.
     */
    private class LimitedIgnoreTask extends DelayedRunnable implements ConcurrencyLimitIgnore {


        public LimitedIgnoreTask(Runnable run) {
            super(run);
        }
    }

    /**
     * ReentrantLock lets peek relock while the caller already holds the lock.
     */
    private class SynchronizedQueue extends LinkedList<Runnable> {
        private final Lock lock;

        SynchronizedQueue(Lock lock) {
            this.lock = lock;
        }

        @Override
        public Runnable peek() {
            lock.lock();
            try {
                return super.peek();
            } finally {
                lock.unlock();
            }
        }
    }

    public ConcurrencyLimiter(String name, Executor runner, int limit) {
        this.maxLimit = limit;
        executor = runner;
        lock = new ReentrantLock();
        taskDone = lock.newCondition();
        taskQueue = new SynchronizedQueue(lock);
        this.name = name;
        LoggerFactory.getTraceLogger().info("ConcurrencyLimiter", "Concurrency Limiter[" + name + "] init with max limit " + limit);
    }

    /**
     * The drain loop is posted only when the queue goes from empty to non-empty, so one loop runs
     * per burst: adding A to an empty queue posts it, adding B while A waits does not; on the
     * colored path an empty queue still posts a loop, which finds nothing and returns.
     */
    public void add(Runnable run) {
        lock.lock();
        boolean emptyLastTime = false;
        try {
            emptyLastTime = taskQueue.isEmpty();
            //染色的不限流
            if (TaskControlManager.needColoring()) {
                executor.execute(new LimitedIgnoreTask(run));
            } else {
                taskQueue.offer(new LimitedTaskWatcher(run, this));
            }
        } catch (RejectedExecutionException e) {
            throw e;
        } catch (Throwable e) {
        } finally {
            lock.unlock();
        }
        if (emptyLastTime) {
            LoggerFactory.getTraceLogger().info("ConcurrencyLimiter", "Concurrency Limiter[" + name + "] ready to run!");
            // Posted outside the lock so a rejecting or inline executor does not run with the lock
            // held.
            executor.execute(this);
        }
    }

    @Override
    public void run() {
        LoggerFactory.getTraceLogger().info("ConcurrencyLimiter", "Concurrency Limiter[" + name + "] start running!");
        // The loop ends once the queue is empty; the next add onto an empty queue starts a new
        // one.
        while (taskQueue.peek() != null) {
            lock.lock();
            try {
                // Check and increment share the lock with signalTaskFinished, so the count cannot
                // pass maxLimit.
                if (runningCount < maxLimit) {
                    runningCount++;
                    Runnable poll = taskQueue.poll();
                    if (poll == null) {
                        LoggerFactory.getTraceLogger().info("ConcurrencyLimiter", "Concurrency Limiter[" + name + "] poll a null task!");
                        return;
                    }
                    LoggerFactory.getTraceLogger().info("ConcurrencyLimiter", "Concurrency Limiter[" + name + "]，ccurrent running tasks = "
                            + runningCount + "，max limit = " + maxLimit + ", poll a new task to run");
                    try {
                        executor.execute(poll);
                    } catch (RuntimeException e) {
                        runningCount--;
                        LoggerFactory.getTraceLogger().info("ConcurrencyLimiter", "Concurrency Limiter[" + name + "] task not accepted by executor: " + e);
                    }
                } else {
                    LoggerFactory.getTraceLogger().info("ConcurrencyLimiter", "Concurrency Limiter[" + name + "] current running tasks is "
                            + runningCount + ", reach to limit, start waiting");
                    // await releases the lock until signalTaskFinished wakes it; an interrupt
                    // lands in the catch below and the loop checks the queue again.
                    taskDone.await();
                }
            } catch (Throwable e) {
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Signalling before the decrement is harmless because the woken loop cannot reacquire the lock
     * until unlock.
     */
    private void signalTaskFinished() {
        lock.lock();
        taskDone.signal();
        runningCount--;
        LoggerFactory.getTraceLogger().info("ConcurrencyLimiter", "Concurrency Limiter[" + name + "] signal a task finish!"
                + " current running tasks = " + runningCount + ", remain tasks = " + taskQueue.size());
        lock.unlock();
    }

}
