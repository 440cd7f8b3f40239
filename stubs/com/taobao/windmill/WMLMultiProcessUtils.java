// Stand-in for the mini-app runtime's process helper (com.taobao.windmill.WMLMultiProcessUtils): no container process here.
package com.taobao.windmill;

public class WMLMultiProcessUtils {
    public static boolean isInSubProcess() {
        return false;
    }

    /** The device's performance class; not measured here. */
    public static String getPhoneClass() {
        return "unknown";
    }

    public static String getCurrentProcessName() {
        return android.app.Application.getProcessName();
    }
}
