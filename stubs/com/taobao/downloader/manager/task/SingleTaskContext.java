// Stand-in for the file downloader SDK's SingleTaskContext: a task with the request it belongs to.
package com.taobao.downloader.manager.task;

public class SingleTaskContext {
    public SingleTask task;
    public TaskParam taskParam;

    public SingleTaskContext(SingleTask task, TaskParam taskParam) {
        this.task = task;
        this.taskParam = taskParam;
    }
}
