// Stand-in for the config-switch SDK's executor (com.taobao.wswitch.util.ConfigCenterExecutorFactory): one shared background
// scheduler.
package com.taobao.wswitch.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ConfigCenterExecutorFactory {
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor();

    public static ScheduledExecutorService getDefaultScheduledExecutorService() {
        return EXECUTOR;
    }
}
