// Stand-in for the mini-app kernel's record of a running app: the activity class and task it runs in.
package com.alibaba.ariver.integration.ipc.server;

import android.app.ActivityManager;
import android.app.Activity;

public class RVAppRecord {
    private Class<? extends Activity> activityClz;
    private ActivityManager.RunningTaskInfo runningTaskInfo;

    public Class<? extends Activity> getActivityClz() {
        return activityClz;
    }

    public ActivityManager.RunningTaskInfo getRunningTaskInfo() {
        return runningTaskInfo;
    }

    private String appId;
    private long startToken;
    private android.os.Bundle startParams;
    private android.os.Bundle sceneParams;

    public RVAppRecord() {
    }

    /** The record of an app started with this token, its start and scene parameters. */
    public RVAppRecord(String appId, long startToken, android.os.Bundle startParams, android.os.Bundle sceneParams) {
        this.appId = appId;
        this.startToken = startToken;
        this.startParams = startParams;
        this.sceneParams = sceneParams;
    }

    public String getAppId() {
        return appId;
    }

    public long getStartToken() {
        return startToken;
    }

    public android.os.Bundle getStartParams() {
        return startParams;
    }

    public android.os.Bundle getSceneParams() {
        return sceneParams;
    }

    public void setActivityClz(Class<? extends Activity> activityClz) {
        this.activityClz = activityClz;
    }

    private com.alibaba.ariver.resource.api.models.AppModel appModel;
    private boolean taskRoot;

    /** The app's model, when the record has one. */
    public com.alibaba.ariver.resource.api.models.AppModel getAppModel() {
        return appModel;
    }

    /** Whether the app's screen is the root of its own task. */
    public void setTaskRoot(boolean taskRoot) {
        this.taskRoot = taskRoot;
    }
}
