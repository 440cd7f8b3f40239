package com.alibaba.doraemon.impl.trace;

import android.os.SystemClock;

/**
 * One step of a trace on its way between threads, of a kind ("r" wrapped work, "t"/"b" a pool thread, "m"/"e" a
 * message): when it was started, prepared, resumed and ended.
 */
public final class TraceSpan {
    private final String traceId;
    private final String type;
    private long startTime;
    private long prepareTime;
    private long resumeTime;
    private long endTime;

    TraceSpan(String traceId, String type) {
        this.traceId = traceId;
        this.type = type;
    }

    public String getTraceId() {
        return traceId;
    }

    public void start() {
        startTime = SystemClock.uptimeMillis();
    }

    public void prepare() {
        prepareTime = SystemClock.uptimeMillis();
    }

    public void resume() {
        resumeTime = SystemClock.uptimeMillis();
    }

    public void end() {
        endTime = SystemClock.uptimeMillis();
    }
}
