/*
 * Holds an ordered chain of Worker steps that a single call to run executes one after another, and
 * attaches that chain to the owning WorkManager's cluster queue. then(Runnable...) extends the
 * chain in place. then(WorkContinuation...) and enqueue wrap the chain in new WorkCluster stages
 * at the tail of the manager's queue. run reads the manager's cancel flag and always counts down
 * the latch it holds, so setCountDownLatch must be called before run.
 */
package com.alipay.mobile.framework.captain;

import androidx.annotation.NonNull;

import com.alipay.mobile.framework.pipeline.analysis.AnalysedRunnable;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

public class WorkContinuation implements AnalysedRunnable.AnalysedIgnore, Runnable {
    private CountDownLatch countDownLatch;
    private Queue<Worker> workerQueue = new LinkedList<>();
    private WorkManager workManager;

    WorkContinuation(WorkManager workManager) {
        this.workManager = workManager;
    }

    void offer(Worker worker){
        this.workerQueue.offer(worker);
    }

    void setCountDownLatch(CountDownLatch countDownLatch) {
        this.countDownLatch = countDownLatch;
    }


    public WorkContinuation then(@NonNull final Runnable... runnables) {
        offer(new Worker(workManager, this, runnables));
        return this;
    }

    /**
     * WorkContinuation并行任务之后，再追加一个WorkContinuation队列
     * @param otherContinuations WorkContinuation队列
     * @return 所属的WorkClusterQueue
     */
    public WorkClusterQueue then(@NonNull final WorkContinuation... otherContinuations) {
        // 创建一个新的WorkCluster,将当前WorkContinuation保存到其中
        WorkClusterQueue workClusterQueue = workManager.getWorkClusterQueue();
        // Two clusters are appended in turn, first one holding only this continuation and then one
        // holding all the others. Because WorkManager runs clusters serially, the others start
        // only after this one's stage.
        Executor realExecutor = workManager.getExecutor();
        WorkCluster workCluster = new WorkCluster(realExecutor);
        workCluster.combine(workClusterQueue, this);
        workClusterQueue.offer(workCluster);

        // 保存新的WorkContinuation到新建的cluster中
        WorkCluster workCluster2 = new WorkCluster(workManager.getExecutor());
        workCluster2.combine(workClusterQueue, otherContinuations);
        workClusterQueue.offer(workCluster2);
        return workClusterQueue;
    }


    public void enqueue() {
        // 创建一个新的WorkCluster,将当前WorkContinuation保存其中
        WorkClusterQueue workClusterQueue = workManager.getWorkClusterQueue();
        WorkCluster workCluster = new WorkCluster(workManager.getExecutor());
        workCluster.combine(workClusterQueue, this);
        workClusterQueue.offer(workCluster);

        Captain.enqueue(workManager);
    }

    @Override
    public void run() {
        try {
            // WorkContinuation内任务根据添加顺序串行执行
            for(Worker worker: workerQueue) {
                // The flag is checked before each step, so a step that is already running is not
                // interrupted and only the remaining steps are skipped.
                if (workManager.isCanceled()) {
                    return;
                }
                worker.doWork();
            }
        } finally {
            // This sits in finally so the latch is released even when the loop returns early on
            // cancel or a step throws, and no thread waiting on the latch is left blocked.
            countDownLatch.countDown();
        }
    }
}
