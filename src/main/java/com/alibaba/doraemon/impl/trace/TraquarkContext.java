package com.alibaba.doraemon.impl.trace;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The trace id current on each thread, and the last span made for each trace id. The transmitter sets a thread's id
 * before it runs carried work and clears it after.
 */
public final class TraquarkContext {
    private static final ThreadLocal<String> TRACE_ID = new ThreadLocal<String>();

    /** The last span made for each trace id. */
    public static final Map<String, TraceSpan> spans = new ConcurrentHashMap<String, TraceSpan>();

    private TraquarkContext() {
    }

    public static String getTraceId() {
        return TRACE_ID.get();
    }

    public static void setTraceId(String traceId) {
        if (traceId == null) {
            TRACE_ID.remove();
        } else {
            TRACE_ID.set(traceId);
        }
    }

    /** A new span of the given kind for the trace (a span of no trace is kept by no one). */
    public static TraceSpan createSpan(String traceId, String type) {
        TraceSpan span = new TraceSpan(traceId, type);
        if (traceId != null) {
            spans.put(traceId, span);
        }
        return span;
    }
}
