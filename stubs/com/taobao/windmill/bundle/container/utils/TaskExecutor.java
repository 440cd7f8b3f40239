// Stand-in for the mini-app container's task runner (com.taobao.windmill.bundle.container.utils): runs the built tasks one after
// another on a background thread.
package com.taobao.windmill.bundle.container.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final List<Runnable> tasks;

    private TaskExecutor(List<Runnable> tasks) {
        this.tasks = tasks;
    }

    public void execute() {
        for (final Runnable task : tasks) {
            EXECUTOR.execute(task);
        }
    }

    public static class TaskBuilder {
        private final List<Runnable> tasks = new ArrayList<>();

        public TaskBuilder addRunnable(Runnable task) {
            tasks.add(task);
            return this;
        }

        public TaskExecutor build() {
            return new TaskExecutor(new ArrayList<>(tasks));
        }
    }
}
