package com.alibaba.android.mercury.task;


/**
 * Another name of MercuryTask: a runnable handed to Mercury's task pool by submit().
 */
public class Task extends MercuryTask {

    public Task(Runnable task) {
        super(task);
    }
}
