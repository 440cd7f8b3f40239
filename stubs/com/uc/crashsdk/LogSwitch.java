// Stand-in for the crash SDK's log switch: on in debuggable runs only (setting "crashsdk.log").
package com.uc.crashsdk;

public class LogSwitch {
    public static boolean isLogEnabled() {
        return Boolean.getBoolean("crashsdk.log");
    }
}
