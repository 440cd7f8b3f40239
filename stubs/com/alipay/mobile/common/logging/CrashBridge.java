// Stand-in for the logging SDK's crash bridge: no crash reporter runs here, so a crash-report head line goes to the
// trace log.
package com.alipay.mobile.common.logging;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public final class CrashBridge {
    private CrashBridge() {
    }

    public static void addCrashHeadInfo(String key, String value) {
        LoggerFactory.getTraceLogger().info("CrashBridge", "crash head " + key + "=" + value);
    }
}
