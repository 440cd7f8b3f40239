/*
 * Keeps the ordered WorkCluster stages of one WorkManager, which runs them one after another in
 * insertion order. Each then call wraps its work in a new cluster on the manager's executor,
 * appends that cluster and returns this queue so calls can be chained. enqueue passes the manager
 * to Captain.
 */
package com.alipay.mobile.framework.captain;

import androidx.annotation.NonNull;

import java.util.LinkedList;
import java.util.concurrent.Executor;

public class WorkClusterQueue extends LinkedList<WorkCluster> {


    private WorkManager workManager;

    WorkClusterQueue(WorkManager workManager) {
        this.workManager = workManager;
    }

    /**
     * All the runnables go into one Worker inside a new single-worker continuation, so together
     * they form one stage that follows every stage already queued.
     */
    public WorkClusterQueue then(@NonNull final Runnable... runnables) {
        Executor realExecutor = workManager.getExecutor();
        final WorkContinuation workContinuation = new WorkContinuation(workManager);
        workContinuation.offer(new Worker(workManager, workContinuation, runnables));

        WorkCluster workCluster = new WorkCluster(realExecutor);
        workCluster.combine(this, workContinuation);
        this.offer(workCluster);
        return this;
    }

    WorkClusterQueue then(@NonNull final WorkContinuation... workContinuations) {
        Executor realExecutor = workManager.getExecutor();
        WorkCluster workCluster = new WorkCluster(realExecutor);
        workCluster.combine(this, workContinuations);
        this.offer(workCluster);
        return this;
    }


    public void enqueue() {
        Captain.enqueue(workManager);
    }
}
