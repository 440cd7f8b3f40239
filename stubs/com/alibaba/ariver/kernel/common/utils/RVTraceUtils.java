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

    /** An async trace section, named and keyed by its name (begin and end may be on different threads). */
    public static void asyncTraceBegin(String name) {
        Trace.beginAsyncSection(name, name.hashCode());
    }

    public static void asyncTraceEnd(String name) {
        Trace.endAsyncSection(name, name.hashCode());
    }
}
