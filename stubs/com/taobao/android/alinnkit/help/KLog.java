// Stand-in for the on-device NN kit's KLog: its log helper, to android.util.Log.
package com.taobao.android.alinnkit.help;

import android.util.Log;

public final class KLog {
    private KLog() {}

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** A formatted entry. */
    public static void i(String tag, String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }
}
