package com.alipay.mobile.common.netsdkextdepend.selfutil;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/** The network SDK's extension layer's log: to the framework's trace log. */
public final class InnerLoggerUtils {
    private InnerLoggerUtils() {
    }

    public static void error(String tag, String msg) {
        LoggerFactory.getTraceLogger().error(tag, msg);
    }
}
