// Stand-in for the mini-app kernel's trace sections: the platform's systrace sections.
package com.alibaba.ariver.kernel.common.utils;

import android.os.Trace;

public final class RVTraceUtils {
    private RVTraceUtils() {
    }

    public static void traceBeginSection(String name) {
        Trace.beginSection(name.length() > 127 ? name.substring(0, 127) : name);
    }

    public static void traceEndSection(String name) {
        Trace.endSection();
    }

    /** An async section may end on another thread than it began; its name is its key. */
    public static void asyncTraceBegin(String name) {
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            Trace.beginAsyncSection(name, 0);
        }
    }

    public static void asyncTraceEnd(String name) {
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            Trace.endAsyncSection(name, 0);
        }
    }
}
