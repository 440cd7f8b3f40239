// Stand-in for the lite-process helpers: this build runs everything in the main process, so its lite id is the main
// process's (0) and a lite screen's context is the application the framework already has.
package com.alipay.mobile.liteprocess;

import android.content.Context;

public final class Util {
    private Util() {
    }

    public static void setContext(Context context) {
    }

    public static int getLpid() {
        return LiteProcessApi.getLpid();
    }

    /** Whether apps may run in lite processes: not in this build. */
    public static boolean needSupportLiteProcess() {
        return false;
    }

    /** Whether talking to lite processes has failed before: no lite process is talked to here. */
    public static boolean hasIpcException() {
        return false;
    }
}
