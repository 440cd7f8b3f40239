// Stand-in for the user-tracking SDK's logger: to the platform log; developer mode is off unless a host sets it.
package com.ut.mini.log;

import android.util.Log;

public class UTMCLogger {
    private static final String TAG = "UTMC";
    public static boolean dev;

    public static boolean isDev() {
        return dev;
    }

    public static void i(int level, String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void e(int level, String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }
}
