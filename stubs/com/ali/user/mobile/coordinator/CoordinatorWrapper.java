// Stand-in for the login SDK's task coordinator (com.ali.user.mobile.coordinator.CoordinatorWrapper): runs the task on the
// shared thread pool.
package com.ali.user.mobile.coordinator;

import android.os.AsyncTask;

public class CoordinatorWrapper<Params> {
    @SafeVarargs
    public final <Progress, Result> void execute(AsyncTask<Params, Progress, Result> task, Params... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /** Runs the runnable on the same shared pool. */
    public void execute(Runnable runnable) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
    }
}
