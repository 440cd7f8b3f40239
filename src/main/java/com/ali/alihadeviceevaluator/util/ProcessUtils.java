/*
 * Finds the name of the current process and caches it in the static processName.
 * getCurrProcessName first reads /proc/<pid>/cmdline and falls back to querying ActivityManager
 * for an entry with this pid. isInMainProcess compares that name with the package name.
 */
package com.ali.alihadeviceevaluator.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.util.List;

public final class ProcessUtils {
    public static String processName;

    public static String queryProcessName(Context context) {
        if(context == null)
        {
            return null;
        }
        // A cached name is returned at once, but only after the context check, so a null context
        // still yields null.
        if(null != processName)
        {
            return processName;
        }
        final int myPid = android.os.Process.myPid();
        String processName = null;
        final ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if(manager == null)
        {
            return  null;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppList = manager.getRunningAppProcesses();
        if(runningAppList == null)
        {
            return  null;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppList) {
            if (processInfo != null && processInfo.pid == myPid) {
                processName = processInfo.processName;
                // The cache is written only when an entry matches this pid. With no match, null is
                // returned and the next call queries again.
                ProcessUtils.processName = processName;
                break;
            }
        }

        return  ProcessUtils.processName;
    }

    public static String readProcessCmdline() {

        int myPid = android.os.Process.myPid();
        StringBuilder sb = new StringBuilder();
        sb.append("/proc");
        sb.append('/');
        sb.append(myPid);
        sb.append('/');
        sb.append("cmdline");
        String fileName = sb.toString();
        FileInputStream inStream = null;
        try {
            // A single read of at most 1024 bytes is taken. trim() strips trailing NUL bytes
            // because they are below the space character, so "com.x\0" becomes "com.x".
            byte[] buffer = new byte[1024];
            inStream = new FileInputStream(fileName);
            int bytesRead = inStream.read(buffer);
            if (bytesRead > 0) {
                return new String(buffer, 0, bytesRead).trim();
            }
        } catch (Exception e) {
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    public static String getCurrProcessName() {
        String name;

        Application context = Global.context;

        if (TextUtils.isEmpty(processName)) {
            String cmdReadName = readProcessCmdline();
            // A non-empty cmdline wins. Without a context the cmdline result is used even when it
            // is null or empty.
            if (!TextUtils.isEmpty(cmdReadName) || context == null) {
                name = cmdReadName;
            } else {
                String systemName = queryProcessName(context);
                name = systemName;
            }
            // A null or empty name is cached too, but the isEmpty check above makes the next call
            // look it up again.
            processName = name;

        }

        return processName;
    }


    public static boolean isInMainProcess() {
        if (Global.context == null) {
            return false;
        }
        boolean isInMain = false;
        String name = getCurrProcessName();
        String mainProcessName = Global.context.getPackageName();
        // Only an exact match counts as the main process: for package "com.x", the process
        // "com.x:push" gives false.
        if(!TextUtils.isEmpty(name) && name.equals(mainProcessName)) {
            isInMain = true;
        }
        return isInMain;
    }

}
