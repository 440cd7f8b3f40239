// Stand-in for the device-id SDK's logger: lines go to android.util.Log.
package com.ta.audid.utils;

import android.util.Log;

public class UtdidLogger {
    public static void i(String tag, String msg) {
        Log.i(tag == null || tag.isEmpty() ? "UTDID" : tag, String.valueOf(msg));
    }
}
