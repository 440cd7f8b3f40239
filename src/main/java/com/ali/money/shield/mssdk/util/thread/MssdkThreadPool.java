/*
 * Runs jobs on one shared, lazily created thread pool whose queue hands out the highest-priority
 * job first. A job's work goes in process, which is empty here, and run calls it only if the job's
 * timeout has not passed since the job was built. When the pool rejects a job, the handler
 * resubmits it only while that timeout is still open. Core and maximum sizes are equal, so the
 * pool does not grow past its core threads.
 */
package com.ali.money.shield.mssdk.util.thread;

import androidx.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MssdkThreadPool extends ThreadPoolExecutor {
    public static final int QUEUE_CAPACITY = 100; // 任务队列初始容量

    public static final long KEEP_ALIVE_SECONDS = 30L; // 线程池中超过corePoolSize数目的空闲线程最大存活时间

    public static final int PRIORITY_HIGH = 6;

    public static final int PRIORITY_MIDDLE = 4;

    public static final int PRIORITY_LOW = 2;

    public MssdkThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                            TimeUnit unit, BlockingQueue<Runnable> workQueue,
                            RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
    }

    public static class PriorityJob implements Comparable<PriorityJob>, Runnable {

        public static long NO_TIME_OUT = Long.MAX_VALUE;

        public int priority;

        public boolean asyncJob = false; // 是否异步提交任务，默认为false

        public long initTime; // 任务被添加的时间

        public long timeout; // 0或负数: 任务不执行; NO_TIME_OUT: 不做超时处理

        public long currentTime; // 当前时间,用于超时计算

        @Override
        public int compareTo(@NonNull PriorityJob other) {
            // The arguments are reversed so a higher priority sorts first: with this at 6 and
            // other at 2, compare(2, 6) is negative, so the 6 job leaves the queue before the 2
            // job.
            return Integer.compare(other.priority, this.priority);
        }

        public PriorityJob(int priority, long timeout, boolean asyncJob) {
            this.priority = priority;
            // The clock starts at construction, not submission, so any delay before execute also
            // counts toward the timeout.
            this.initTime = System.currentTimeMillis();
            this.timeout = timeout;
            this.asyncJob = asyncJob;
        }

        public long getInitTime() {
            return this.initTime;
        }

        public long getTimeout() {
            return this.timeout;
        }

        public boolean isAsyncJob() {
            return asyncJob;
        }

        public void process() {

        }


        @Override
        public void run() {
            if (timeout != NO_TIME_OUT) {
                if (timeout > 0) {
                    currentTime = System.currentTimeMillis();
                    // The job runs only while its age is under the timeout: built at 1000 ms with
                    // timeout 500, a start at 1400 processes, but a start at 1500 skips silently.
                    if (currentTime - initTime < timeout) {
                        process();
                    }
                } else {
                    return;
                }
            } else {
                process(); // 不超时处理
            }
        }
    }

    public static class TimeoutRejectHandler implements RejectedExecutionHandler {

        public TimeoutRejectHandler() {
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // Anything that is not a PriorityJob bound for this pool type is dropped without
            // running.
            if (r == null || !(r instanceof PriorityJob) || !(executor instanceof MssdkThreadPool)) {
                return;
            }
            long currentTime = System.currentTimeMillis();
            PriorityJob priorityJob = (PriorityJob) r;
            long timeout = priorityJob.getTimeout();
            long initTime = priorityJob.getInitTime();
            // This is the same age test as in run, inverted: an expired job is discarded, a
            // NO_TIME_OUT job is resubmitted, and a zero or negative timeout counts as expired.
            if (currentTime - initTime >= timeout) {
            } else {
                executor.execute(r);
            }
        }
    }

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors this gives 9 threads; 2 is the fallback when the count is not positive.
     */
    public static final int CORE_POOL_SIZE = CPU_COUNT > 0 ? (CPU_COUNT * 2 + 1) : 2;
    public static final int MAX_POOL_SIZE = CORE_POOL_SIZE;

    public static MssdkThreadPool instance;

    /**
     * Synchronized so concurrent first calls build a single pool; later calls return that same
     * instance.
     */
    public static synchronized MssdkThreadPool getInstance() {
        if (null == instance) {
            PriorityBlockingQueue<Runnable> workQueue = new PriorityBlockingQueue<>(QUEUE_CAPACITY);
            RejectedExecutionHandler handler = new TimeoutRejectHandler();
            instance = new MssdkThreadPool(CORE_POOL_SIZE, MAX_POOL_SIZE,
                    KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, workQueue, handler);
        }
        return instance;
    }
}
