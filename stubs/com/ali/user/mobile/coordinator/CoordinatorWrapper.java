// Stand-in for the login SDK's task coordinator (com.ali.user.mobile.coordinator.CoordinatorWrapper): runs the task on the
// shared thread pool.
package com.ali.user.mobile.coordinator;

import android.os.AsyncTask;

public class CoordinatorWrapper<Params> {
    /** The task's own parameter type decides (a diamond-made wrapper is a wrapper of Object). */
    @SafeVarargs
    public final <P, Progress, Result> void execute(AsyncTask<P, Progress, Result> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /** Runs the runnable on the same shared pool. */
    public void execute(Runnable runnable) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
    }
}
