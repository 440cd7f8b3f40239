// Stand-in for the update SDK's light-APK alarm (com.taobao.update.lightapk.AlarmReporter): the outcome goes to the log.
package com.taobao.update.lightapk;

public class AlarmReporter {
    public static void alarm(boolean success, String url, int errorCode, String msg) {
        android.util.Log.d("lightapk", "install " + (success ? "ok" : "failed " + errorCode + " " + msg) + ": " + url);
    }
}
