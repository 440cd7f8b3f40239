package com.alibaba.android.mercury.task;


/**
 * Another name of MercuryTask: a runnable handed to Mercury's task pool by submit().
 */
public class TaskRunner extends MercuryTask {

    public TaskRunner(Runnable task) {
        super(task);
    }
}
