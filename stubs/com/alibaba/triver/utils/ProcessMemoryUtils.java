// Stand-in for the mini-app kit's process memory reader: a process's id by name, its memory in MB, the device's total.
package com.alibaba.triver.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.util.List;

public final class ProcessMemoryUtils {
    private ProcessMemoryUtils() {
    }

    /** The id of the running process of that name, or -1. */
    public static int getProcessPid(String name, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                if (p.processName != null && p.processName.equals(name)) {
                    return p.pid;
                }
            }
        }
        return -1;
    }

    /** The process's total PSS in MB; 0 for an unknown process. */
    public static float getMemoryData(int pid, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (pid <= 0 || am == null) {
            return 0f;
        }
        Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{pid});
        return infos == null || infos.length == 0 || infos[0] == null ? 0f : infos[0].getTotalPss() / 1024f;
    }

    /** The device's total memory in MB. */
    public static float getDeviceTotalMemory() {
        try (java.io.BufferedReader r = new java.io.BufferedReader(new java.io.FileReader("/proc/meminfo"))) {
            String line = r.readLine();
            String[] parts = line == null ? new String[0] : line.trim().split("\\s+");
            return parts.length > 1 ? Long.parseLong(parts[1]) / 1024f : 0f;
        } catch (Exception e) {
            return 0f;
        }
    }
}
