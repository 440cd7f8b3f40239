// Stand-in for the DinamicX engine's monitor: keeps the level it is set to, reports nothing.
package com.taobao.android.dinamicx.monitor;

public class DXAppMonitor {
    private static int monitorLevel;

    public static void setMonitorLevel(int level) {
        monitorLevel = level;
    }

    public static int getMonitorLevel() {
        return monitorLevel;
    }

    /** An engine error: reported nowhere here. */
    public static void trackerError(com.taobao.android.dinamicx.DXError error) {
    }
}
