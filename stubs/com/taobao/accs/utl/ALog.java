// Stand-in for the push channel SDK's log: a message with key/value pairs to the platform log.
package com.taobao.accs.utl;

import android.util.Log;

public class ALog {
    private static boolean useTlog = true;

    public static void setUseTlog(boolean use) {
        useTlog = use;
    }

    public static void d(String tag, String msg, Object... keyValues) {
        StringBuilder sb = new StringBuilder(msg == null ? "" : msg);
        if (keyValues != null) {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                sb.append(' ').append(keyValues[i]).append('=').append(keyValues[i + 1]);
            }
        }
        Log.d(tag, sb.toString());
    }
}
