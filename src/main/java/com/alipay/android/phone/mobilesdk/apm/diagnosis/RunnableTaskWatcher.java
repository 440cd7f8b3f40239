package com.alipay.android.phone.mobilesdk.apm.diagnosis;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.pipeline.ITaskListener;

/**
 * The APM's watcher of the pipeline's tasks, set up from the
 * `apm_runnable_task_check` config (no key of it but its switch is known): each finished task's wait and run times go to the trace log.
 */
public class RunnableTaskWatcher implements ITaskListener {
    private static final String TAG = "RunnableTaskWatcher";
    public RunnableTaskWatcher(JSONObject config) {
    }

    @Override
    public void onTaskFinish(long lagTime, long costTime, String taskName, String threadName) {
        LoggerFactory.getTraceLogger().info(TAG, "task " + taskName + " on " + threadName + ": lag " + lagTime + " ms, cost " + costTime + " ms");
    }
}
