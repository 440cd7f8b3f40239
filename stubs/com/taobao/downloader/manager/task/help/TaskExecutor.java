// Stand-in for the file downloader SDK's TaskExecutor: the task manager's passes run one at a time on one thread.
package com.taobao.downloader.manager.task.help;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void submit(Runnable task) {
        executor.execute(task);
    }
}
