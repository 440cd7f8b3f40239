// Stand-in for the framework pipeline's executor listener contract.
package com.alipay.mobile.framework.pipeline;

public interface IExecuteListener {
    void onBeforeExecute(Thread thread, Runnable task);

    void onAfterExecute(Runnable task, Throwable error);
}
