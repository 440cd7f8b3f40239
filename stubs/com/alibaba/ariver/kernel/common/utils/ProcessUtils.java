// Stand-in for the mini-app kernel's process helper: the main process is the one whose name has no ":" suffix;
// the context is the host application.
package com.alibaba.ariver.kernel.common.utils;

import android.app.Application;
import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public final class ProcessUtils {
    private ProcessUtils() {
    }

    public static boolean isMainProcess() {
        String name = Application.getProcessName();
        return name == null || !name.contains(":");
    }

    /** The host application, once the framework knows it. */
    public static Context getContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }

    /** Whether this is a mini-app (lite) process, one named with a ":lite" suffix. */
    public static boolean isTinyProcess() {
        String name = Application.getProcessName();
        return name != null && name.contains(":lite");
    }

    /** This process's name. */
    public static String getProcessName() {
        return android.app.Application.getProcessName();
    }
}
