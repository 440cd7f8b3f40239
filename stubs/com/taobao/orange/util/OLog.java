// Stand-in for the Orange remote-config SDK's OLog: its log helper, to android.util.Log; extra arguments are
// key/value pairs put after the message.
package com.taobao.orange.util;

import android.util.Log;

public final class OLog {
    private OLog() {}

    public enum Level {
        V, D, I, W, E
    }

    /** Info and above go to the log. */
    public static boolean isPrintLog(Level level) {
        return level.ordinal() >= Level.I.ordinal();
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void e(String tag, String msg, Object... pairs) {
        Log.e(tag, join(msg, pairs));
    }

    public static void i(String tag, String msg, Object... pairs) {
        Log.i(tag, join(msg, pairs));
    }

    private static String join(String msg, Object... pairs) {
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        if (pairs != null) {
            for (Object p : pairs) {
                sb.append(' ').append(p);
            }
        }
        return sb.toString();
    }
}
