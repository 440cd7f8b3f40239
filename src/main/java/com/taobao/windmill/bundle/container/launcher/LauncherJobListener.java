package com.taobao.windmill.bundle.container.launcher;

/**
 * Listeners are registered per job name through LauncherJobConfig.addJobListener.
 */
public interface LauncherJobListener {

    /**
     * job执行完的回调
     * @param jobName jobName
     * @param context 上下文
     */
    void update(String jobName,LauncherContext context);


    /**
     * 该流程执行完的回调
     * @param context 上下文
     */
    void afterJob(LauncherContext context);
}
