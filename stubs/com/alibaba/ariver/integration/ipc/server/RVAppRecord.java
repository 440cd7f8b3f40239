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
}
