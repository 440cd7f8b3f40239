// Stand-in for the framework pipeline's task wrapper: it runs the task it wraps.
package com.alipay.mobile.framework.pipeline;

public class DelayedRunnable implements Runnable {
    private final Runnable target;

    public DelayedRunnable(Runnable target) {
        this.target = target;
    }

    public Runnable getTarget() {
        return target;
    }

    @Override
    public void run() {
        if (target != null) {
            target.run();
        }
    }
}
