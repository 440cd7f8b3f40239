// Stand-in for the beehive widgets' logger: to android.util.Log.
package com.alipay.mobile.beehive.util;

import android.util.Log;

public class Logger {
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
