/*
 * Holds one process-wide cache core, built by the first setContext call with a non-null context,
 * and records whether this is the app's main process. core() returns null until that call
 * succeeds.
 */
package com.taobao.zcache.core;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.text.TextUtils;

import com.taobao.zcache.log.ZLog;

import java.util.List;

public class ZCacheCoreProxy {

    public static IZCacheCore coreInstance;
    public static boolean mainProcess;

    public static IZCacheCore core() {
        return coreInstance;
    }

    /**
     * Matches this process's pid against the running app processes; returns null if nothing
     * matches or any exception is thrown.
     */
    public static String getProcessName(Context context) {

        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> appProcessList = activityManager
                    .getRunningAppProcesses();
            for (RunningAppProcessInfo appProcess : appProcessList) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    public static boolean isMainProcess(){
        return mainProcess;
    }

    public static void setContext(final Context context) {
        // Once a core exists, later calls are ignored, so the first context wins and mainProcess
        // is set only once.
        if (context != null && coreInstance==null) {

            String processName = getProcessName(context);
            String packageName = context.getPackageName();
            // A null process name never equals the package name, so a failed lookup marks the
            // process as non-main.
            mainProcess = TextUtils.equals(processName, packageName);
            if(!mainProcess){
                String errorCode = "101";
                ZLog.w("ZCache/Setup", "{\"event\":\"setContext\",\"errorCode\":\"" + errorCode + "\",\"errorMsg\":\"PackageName \\\"" + packageName + "\\\" is not equal to main process name \\\"" + processName + "\\\"\"}");
            }

            // The core is still created in a non-main process; only a warning is logged there.
            coreInstance = new ZCacheCoreWrapper(context);
        }
    }
}
