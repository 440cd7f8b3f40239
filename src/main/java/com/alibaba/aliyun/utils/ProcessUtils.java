/*
 * Tells whether code runs in the app's main process by comparing the current process name, found
 * by pid among running processes, with the package's declared process name.
 */
package com.alibaba.aliyun.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.taobao.accs.client.AdapterGlobalClientInfo;

import java.util.Iterator;

public final class ProcessUtils {

    public static boolean isMainProcess(Context context) {
        try {
            String packageName = context.getPackageName();
            String mainProcess = context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.processName;
            String processName = getProcessName(context, android.os.Process.myPid());
            // If either name is empty, or any lookup throws, the method answers true, so callers
            // fall back to main-process behavior.
            if (!TextUtils.isEmpty(mainProcess) && !TextUtils.isEmpty(processName)) {
                return processName.equalsIgnoreCase(mainProcess);
            }
            return true;
        } catch (Throwable e) {
            return true;
        }
    }

    public static String getProcessName(Context context, int pID) {
        String processName = "";
        // Scans every running process without stopping at a match, so the last entry with this pid
        // wins; no match leaves the empty string.
        for (Iterator<ActivityManager.RunningAppProcessInfo> i = AdapterGlobalClientInfo.getInstance(context).getActivityManager().getRunningAppProcesses().iterator(); i.hasNext(); ) {
            ActivityManager.RunningAppProcessInfo info = i.next();
            try {
                if (info.pid == pID) {
                    processName = info.processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }
}
