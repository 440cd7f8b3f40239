// Stand-in for the mobile framework's task scheduler: one thread pool per schedule type, an ordered
// executor (one queue per key) and a scheduled pool. A pool's threads know their schedule type.
package com.alipay.mobile.framework.service.common;

import com.alipay.mobile.framework.service.common.impl.TaskScheduleManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

public class TaskScheduleService {

    public enum ScheduleType {
        URGENT_DISPLAY, URGENT, NORMAL, IO, RPC, SYNC, MMS_HTTP, MMS_DJANGO, BIZ_SPECIFIC, BIZ_SPECIFIC_SCHEDULED
    }

    private final Map<ScheduleType, ThreadPoolExecutor> executors = new EnumMap<>(ScheduleType.class);
    private ScheduledThreadPoolExecutor scheduled;
    private OrderedExecutor ordered;

    public synchronized ThreadPoolExecutor acquireExecutor(ScheduleType type) {
        ThreadPoolExecutor e = executors.get(type);
        if (e == null) {
            final ScheduleType poolType = type;
            e = (ThreadPoolExecutor) Executors.newCachedThreadPool(r -> new Thread(() -> {
                TaskScheduleManager.markCurrentThread(poolType);
                r.run();
            }, "TaskSchedule-" + poolType));
            executors.put(type, e);
        }
        return e;
    }

    public void execute(ScheduleType type, Runnable task) {
        acquireExecutor(type).execute(task);
    }

    public synchronized ScheduledThreadPoolExecutor acquireScheduledExecutor() {
        if (scheduled == null) {
            scheduled = new ScheduledThreadPoolExecutor(1);
        }
        return scheduled;
    }

    public synchronized OrderedExecutor acquireOrderedExecutor() {
        if (ordered == null) {
            ordered = new OrderedExecutor(acquireExecutor(ScheduleType.NORMAL));
        }
        return ordered;
    }
}
