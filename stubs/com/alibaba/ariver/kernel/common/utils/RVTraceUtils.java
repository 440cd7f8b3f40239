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

    private static final java.util.Map<String, java.util.Deque<Integer>> ASYNC_COOKIES = new java.util.HashMap<>();
    private static int nextCookie;

    /** An async section may end on another thread than it began; each begin of a name gets its own cookie. */
    public static synchronized void asyncTraceBegin(String name) {
        int cookie = nextCookie++;
        java.util.Deque<Integer> open = ASYNC_COOKIES.get(name);
        if (open == null) {
            open = new java.util.ArrayDeque<>();
            ASYNC_COOKIES.put(name, open);
        }
        open.addLast(cookie);
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            Trace.beginAsyncSection(name, cookie);
        }
    }

    /** Ends the latest open section of the name; none open, nothing to end. */
    public static synchronized void asyncTraceEnd(String name) {
        java.util.Deque<Integer> open = ASYNC_COOKIES.get(name);
        Integer cookie = open == null ? null : open.pollLast();
        if (cookie != null && android.os.Build.VERSION.SDK_INT >= 29) {
            Trace.endAsyncSection(name, cookie);
        }
    }
}
