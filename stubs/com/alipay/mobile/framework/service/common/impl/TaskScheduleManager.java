// Stand-in for the framework scheduler's thread bookkeeping: the schedule type whose pool runs the current
// thread (set by the task schedule service's pool threads), or null on any other thread.
package com.alipay.mobile.framework.service.common.impl;

import com.alipay.mobile.framework.service.common.TaskScheduleService;

public final class TaskScheduleManager {
    private static final ThreadLocal<TaskScheduleService.ScheduleType> CURRENT = new ThreadLocal<>();

    private TaskScheduleManager() {
    }

    public static TaskScheduleService.ScheduleType getCurrentScheduleType() {
        return CURRENT.get();
    }

    /** Marks the calling thread as one of the given type's pool. */
    public static void markCurrentThread(TaskScheduleService.ScheduleType type) {
        CURRENT.set(type);
    }
}
