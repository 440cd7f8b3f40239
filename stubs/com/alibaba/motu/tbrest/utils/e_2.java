// Stand-in for the crash-report SDK's shrunk log helper (imported as e_2): a debug line to the platform log.
package com.alibaba.motu.tbrest.utils;

public class e_2 {
    public static void d(String msg) {
        android.util.Log.d("tbrest", String.valueOf(msg));
    }
}
