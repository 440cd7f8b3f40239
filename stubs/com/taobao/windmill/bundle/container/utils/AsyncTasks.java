// Stand-in for the mini-app container's task runner (com.taobao.windmill.bundle.container.utils.AsyncTasks): the added
// runnables run in order on one background thread.
package com.taobao.windmill.bundle.container.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncTasks {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final List<Runnable> runnables;

    private AsyncTasks(List<Runnable> runnables) {
        this.runnables = runnables;
    }

    public void executeOnExecutor() {
        for (Runnable runnable : runnables) {
            EXECUTOR.execute(runnable);
        }
    }

    public static class Builder {
        private final List<Runnable> runnables = new ArrayList<>();

        public Builder addRunnable(Runnable runnable) {
            runnables.add(runnable);
            return this;
        }

        public AsyncTasks build() {
            return new AsyncTasks(runnables);
        }
    }
}
