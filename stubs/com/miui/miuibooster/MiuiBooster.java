// Stand-in for the phone maker's CPU booster: no booster service on this device, so permission is refused (-1) and requests fail (-1).
package com.miui.miuibooster;

public class MiuiBooster {
    public static int checkPermission(int pid, int uid, int tid, long time) {
        return -1;
    }

    public static int requestCpuHighFreq(int scene, long id, int level, int timeoutMs, int pid, long time) {
        return -1;
    }

    public static int cancelCpuHighFreq(int tid, long time) {
        return -1;
    }
}
