package com.alibaba.doraemon.threadpool;

/** The kit's thread pool (its "THREAD" artifact), as far as its callers use it: it starts telling a monitor of its
 * threads' lives, those of one thread group or, with none, all. */
public interface Thread {
    void start(ThreadMonitorTask monitor, String threadGroup);
}
