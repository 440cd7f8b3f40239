package com.alibaba.android.mercury.task;


/**
 * Another name of MercuryTask: a runnable handed to Mercury's task pool by submit().
 */
public class BackgroundTask extends MercuryTask {

    public BackgroundTask(Runnable task) {
        super(task);
    }
}
