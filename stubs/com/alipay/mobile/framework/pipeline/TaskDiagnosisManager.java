// Stand-in for the framework pipeline's diagnosis hook: the task listener set, if any.
package com.alipay.mobile.framework.pipeline;

public final class TaskDiagnosisManager {
    private static volatile ITaskListener taskListener;

    private TaskDiagnosisManager() {
    }

    public static ITaskListener getTaskListener() {
        return taskListener;
    }

    public static void setTaskListener(ITaskListener listener) {
        taskListener = listener;
    }
}
