// Stand-in for the framework pipeline's per-business task wrapper: runs the task it wraps.
package com.alipay.mobile.framework.pipeline;

public class BizSpecificRunnableWrapper implements Runnable {
    private final Runnable innerTarget;

    public BizSpecificRunnableWrapper(Runnable innerTarget) {
        this.innerTarget = innerTarget;
    }

    public Runnable getInnerTarget() {
        return innerTarget;
    }

    @Override
    public void run() {
        innerTarget.run();
    }
}
