// Stand-in for the container's performance-test helper: sections go to the platform's trace.
package com.alipay.mobile.nebula.performance;

import android.os.Trace;

public final class PerfTestUtil {
    private PerfTestUtil() {
    }

    public static void traceBeginSection(String name) {
        Trace.beginSection(name);
    }

    public static void traceEndSection(String name) {
        Trace.endSection();
    }
}
