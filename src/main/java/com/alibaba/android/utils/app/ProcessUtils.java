/*
 * Finds the name of a running process by pid. It decides whether the current process is the app's
 * main one by comparing that name with the process name declared for the package.
 */
package com.alibaba.android.utils.app;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

public class ProcessUtils {
    /**
     * Scans every listed process. If none has the pid the result is "", and if several do the last
     * match wins.
     */
    public static String getProcessName(Context context, int pid) {
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService("activity");
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            try {
                if (process.pid == pid) {
                    processName = process.processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    /**
     * Any lookup failure or empty name counts as the main process. If the package's process is
     * "com.example", a current process named "com.example:push" gives false.
     */
    public static boolean isMainProcess(Context context) {
        String packageName;
        try {
            packageName = context.getPackageName();
            String processName = context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.processName;
            String currentProcess = getProcessName(context, android.os.Process.myPid());
            if (TextUtils.isEmpty(processName) || TextUtils.isEmpty(currentProcess)) {
                return true;
            }
            if (currentProcess.equalsIgnoreCase(processName)) {
                return true;
            }
            return false;
        } catch (Throwable th) {
            return true;
        }
    }
}
