// Stand-in for the container's leave watcher: the last container screen gone means the user left the container,
// which is written to the trace log.
package com.alipay.mobile.nebulax.integration;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public final class NebulaUserLeaveHintReceiver {
    private NebulaUserLeaveHintReceiver() {
    }

    public static void onLastActivityDestroyed() {
        LoggerFactory.getTraceLogger().info("NebulaUserLeaveHintReceiver", "last container screen destroyed");
    }
}
