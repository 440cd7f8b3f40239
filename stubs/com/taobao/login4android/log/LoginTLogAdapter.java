// Stand-in for the login SDK's log adapter (com.taobao.login4android.log.LoginTLogAdapter): to android.util.Log.
package com.taobao.login4android.log;

import android.util.Log;

public class LoginTLogAdapter {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
