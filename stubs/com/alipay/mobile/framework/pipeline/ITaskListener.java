// Stand-in for the framework pipeline's finished-task listener contract.
package com.alipay.mobile.framework.pipeline;

public interface ITaskListener {
    void onTaskFinish(long lagTime, long costTime, String taskName, String threadName);
}
