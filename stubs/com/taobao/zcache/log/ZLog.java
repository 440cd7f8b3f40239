// Stand-in for the resource-cache SDK's log.
package com.taobao.zcache.log;

public class ZLog {
    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }
}
