// Stand-in for the template engine's DXLog: its log helper, to android.util.Log.
package com.taobao.android.dinamicx.log;

import android.util.Log;

public final class DXLog {
    private DXLog() {}

    public static void print(String msg) {
        Log.d("DinamicX", msg);
    }
}
