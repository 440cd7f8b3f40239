// Stand-in for the task coordinator: runs a tagged task on a background thread.
package com.taobao.android.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Coordinator {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public abstract static class TaggedRunnable implements Runnable {
        public final String tag;

        public TaggedRunnable(String tag) {
            this.tag = tag;
        }
    }

    public static void postTask(TaggedRunnable task) {
        EXECUTOR.execute(task);
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
