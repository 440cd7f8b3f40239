package com.alibaba.android.mercury.task;


/**
 * Another name of MercuryTask: a runnable handed to Mercury's task pool by submit().
 */
public class AsyncRunner extends MercuryTask {

    public AsyncRunner(Runnable task) {
        super(task);
    }
}
