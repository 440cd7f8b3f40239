// Stand-in for the login SDK's monitor adapter (com.ali.user.mobile.log.AppMonitorAdapter): no monitoring here; points go
// to the log.
package com.ali.user.mobile.log;

import android.util.Log;

public class AppMonitorAdapter {
    public static void commitSuccess(String module, String point) {
        Log.d("AppMonitorAdapter", module + "/" + point + " ok");
    }

    public static void commitFail(String module, String point, String code, String message) {
        Log.d("AppMonitorAdapter", module + "/" + point + " fail " + code + " " + message);
    }
}
