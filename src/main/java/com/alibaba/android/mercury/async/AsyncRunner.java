package com.alibaba.android.mercury.async;

import com.alibaba.android.mercury.task.MercuryTask;
/**
 * Another name of MercuryTask: a runnable handed to Mercury's task pool by submit().
 */
public class AsyncRunner extends MercuryTask {

    public AsyncRunner(Runnable task) {
        super(task);
    }
}
