/*
 * Hands out int ids from 0 upward; getAndIncrement keeps concurrent callers from getting
 * duplicates.
 */
package com.alibaba.aliyun.weex.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class RequestIdGenerator {
    public static final AtomicInteger counter = new AtomicInteger(0);

    public static int nextRequestId() {
        return counter.getAndIncrement();
    }
}
