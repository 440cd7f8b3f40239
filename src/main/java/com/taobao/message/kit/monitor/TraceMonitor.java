/*
 * Hands out Traces with process-wide sequential ids and defines shared error code strings. main is
 * a small demo that records nodes on either side of a one-second sleep.
 */
package com.taobao.message.kit.monitor;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用于创建{@link Trace}，记录一次请求各阶段的耗时。
 */
public class TraceMonitor {

    /**跟踪ID序列*/
    public static AtomicInteger sequence = new AtomicInteger();

    public static final String UNKNOW_ERROR_CODE="0000";

    public  final static String NET_ERROR_CODE="1000";

    public final static String BIZ_ERROR_CODE="2000";

    public static final String RUNTIME_ERROR_CODE="3000";

    public static final String IO_ERROR_CODE="4000";

    public static Trace create(Trace.TraceListener listener){
        // getAndAdd returns the value before incrementing, so the first trace gets id "0" and the
        // next gets "1", even when created from different threads.
        String id = String.valueOf(sequence.getAndAdd(1));
        Trace trace = new Trace(listener);
        trace.id = id;
        return trace;
    }

    public static void main(String[] args) {
        Trace trace = create(null);
        trace.record("2");
        trace.record("3");
        trace.record("4");
        trace.record("5");
        trace.record("6");
        try {
            Thread.sleep(1000*1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        trace.record("7");
        trace.record("8");
        trace.record("9");
    }
}
