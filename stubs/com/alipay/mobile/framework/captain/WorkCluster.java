// Stand-in for the framework's task-graph stage: its chains run side by side on the executor, and the stage
// ends when all of them have.
package com.alipay.mobile.framework.captain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

class WorkCluster implements Runnable {
    private final Executor executor;
    private final List<WorkContinuation> continuations = new ArrayList<>();

    WorkCluster(Executor executor) {
        this.executor = executor;
    }

    void combine(WorkClusterQueue queue, WorkContinuation... chains) {
        Collections.addAll(continuations, chains);
    }

    @Override
    public void run() {
        CountDownLatch latch = new CountDownLatch(continuations.size());
        for (int i = 0; i < continuations.size(); i++) {
            WorkContinuation c = continuations.get(i);
            c.setCountDownLatch(latch);
            if (i == continuations.size() - 1) {
                c.run();
            } else {
                executor.execute(c);
            }
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
