/*
 * Base task with four lifecycle hooks, each receiving a task object and a name, plus a one-way
 * cancel flag; call() itself does no work and returns null.
 */
package com.alibaba.cdk.health.base;

import java.util.concurrent.Callable;

public abstract class ThreadMonitorTask implements Callable {
    /**
     * Starts false; only cancel() writes it and nothing here resets it.
     */
    private boolean isCancel = false;

    public abstract void onAfterThreadExecute(Object task, String name);

    public abstract void onBeforeThreadExecute(Object task, String name);

    public abstract void onThreadCanceled(Object task, String name);

    public abstract void onThreadStart(Object task, String name);

    public void cancel() {
        this.isCancel = true;
    }

    public boolean isCancel() {
        return this.isCancel;
    }

    public Object call() throws Exception {
        return null;
    }
}
