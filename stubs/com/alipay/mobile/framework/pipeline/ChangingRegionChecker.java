// Stand-in for the framework pipeline's region-change check: the tasks still running when a region change
// began, and a latch that reaches zero once they have ended.
package com.alipay.mobile.framework.pipeline;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ChangingRegionChecker {
    private CountDownLatch latch;
    private Set<Runnable> taskList = Collections.emptySet();

    public void setLatch(CountDownLatch latch) {
        this.latch = latch;
    }

    public void setTaskList(Set<Runnable> taskList) {
        this.taskList = taskList;
    }

    public Set<Runnable> getTaskList() {
        return taskList;
    }

    public boolean await(long timeoutMillis) throws InterruptedException {
        return latch == null || latch.await(timeoutMillis, TimeUnit.MILLISECONDS);
    }
}
