// Stand-in for the crash reporter's direct log upload (com.alibaba.motu.crashreporter.utrestapi.UTRestReq): no log server, nothing sent.
package com.alibaba.motu.crashreporter.utrestapi;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class UTRestReq {
    public static boolean sendLog(Context context, long timestamp, String page, int eventId, Object arg1, Object arg2,
                                  Object arg3, Map<String, String> args) {
        Log.d("UTRestReq", "not sent (no log server): " + page + " " + eventId + " " + args);
        return false;
    }
}
