// Stand-in for the login SDK's behaviour log (com.ali.user.mobile.utils.MonitorUtil): entries go to the log.
package com.ali.user.mobile.utils;

import android.content.Context;
import android.util.Log;

public class MonitorUtil {
    public static void writeLog(String action, String view, String account, Context context) {
        Log.d("MonitorUtil", action + " " + view);
    }
}
