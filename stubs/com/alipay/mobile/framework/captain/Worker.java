// Stand-in for the framework's task-graph step: runs its tasks one after another unless the graph is cancelled.
package com.alipay.mobile.framework.captain;

class Worker {
    private final WorkManager workManager;
    private final WorkContinuation continuation;
    private final Runnable[] runnables;

    Worker(WorkManager workManager, WorkContinuation continuation, Runnable... runnables) {
        this.workManager = workManager;
        this.continuation = continuation;
        this.runnables = runnables;
    }

    void doWork() {
        for (Runnable r : runnables) {
            if (workManager.isCanceled()) {
                return;
            }
            if (r != null) {
                r.run();
            }
        }
    }
}
