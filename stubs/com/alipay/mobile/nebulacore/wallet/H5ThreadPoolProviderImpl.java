// Stand-in for the H5 container's thread-pool provider: a pool by name, the framework scheduler's pool of the
// schedule type of that name, else its normal pool.
package com.alipay.mobile.nebulacore.wallet;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.util.concurrent.Executor;

public class H5ThreadPoolProviderImpl {
    public Executor getExecutor(String name) {
        TaskScheduleService service = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(TaskScheduleService.class.getName());
        if (service == null) {
            service = new TaskScheduleService();
        }
        TaskScheduleService.ScheduleType type = TaskScheduleService.ScheduleType.NORMAL;
        for (TaskScheduleService.ScheduleType t : TaskScheduleService.ScheduleType.values()) {
            if (t.name().equals(name)) {
                type = t;
            }
        }
        return service.acquireExecutor(type);
    }
}
