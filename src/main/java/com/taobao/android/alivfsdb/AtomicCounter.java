/*
 * Process-wide counter in a static AtomicInteger; ConcurrenceController.markForLogging increments
 * it and subtracts its interval to keep it small.
 */
package com.taobao.android.alivfsdb;

import java.util.concurrent.atomic.AtomicInteger;

public class AtomicCounter {

    public static AtomicInteger counter;

    static {
        counter = new AtomicInteger();
    }

    public static int decrease(int count) {
        return counter.addAndGet(-count);
    }

    public static int getValue() {
        return counter.get();
    }

    public static int increase() {
        return counter.incrementAndGet();
    }
}
