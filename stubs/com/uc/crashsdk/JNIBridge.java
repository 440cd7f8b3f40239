// Stand-in for the crash SDK's native bridge: with no native library, a native log line goes to the platform log at its priority.
package com.uc.crashsdk;

public class JNIBridge {
    public static void nativeLog(int priority, String tag, String msg) {
        android.util.Log.println(priority, tag, msg == null ? "" : msg);
    }
}
