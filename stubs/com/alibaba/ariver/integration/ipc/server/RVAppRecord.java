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
}
