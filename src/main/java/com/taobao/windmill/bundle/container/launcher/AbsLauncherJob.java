/*
 * Base type for launcher jobs. Each job holds its name and a LauncherJobConfig. The protected
 * helpers pass error reports, listener lookups and listener registration to that config, using the
 * job name as the key. Subclasses supply execute, which returns whether the job succeeded.
 */
package com.taobao.windmill.bundle.container.launcher;

import android.content.Context;

import com.taobao.windmill.basic.IBasicContext;
import com.taobao.windmill.bundle.container.core.IWMLContext;

import java.io.Serializable;
import java.util.List;

/**
 * 可执行任务抽象类
 *
 */
public abstract class AbsLauncherJob implements Serializable {

    public enum ThreadType {
        Main,
        Launcher,
        New
    }
    protected String mJobName;
    protected LauncherJobConfig mLauncher;

    public AbsLauncherJob(String jobName, LauncherJobConfig launcher) {
        mJobName = jobName;
        mLauncher = launcher;
    }

    /**
     * Job执行函数
     * @param applicationContext  Application
     * @param config  IWMLContext
     * @param callbackContext 跳转上下文
     * @return  是否执行成功
     */
    public abstract boolean execute(Context applicationContext, IWMLContext
            config, LauncherContext callbackContext);

    /**
     * The error is recorded on the shared config under this job's name, not handled locally.
     */
    protected void onJobError(LauncherJobError error) {
        mLauncher.reportJobError(mJobName, error);
    }

    protected List<LauncherJobListener> getListener() {
        return mLauncher.getListeners(mJobName);
    }

    protected void addJobListener(String jobName, LauncherJobListener listener) {
        mLauncher.addJobListener(jobName, listener);
    }

    /**
     * Returns the context id only when the config's context implements IBasicContext; otherwise it
     * returns null.
     */
    protected String getLogId() {
        if (mLauncher.context instanceof IBasicContext) {
            return ((IBasicContext) mLauncher.context).getContextId();
        }
        return null;
    }




}
