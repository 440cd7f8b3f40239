// Stand-in for the mini-app map layer's SDK error log: writes a map SDK's error to the kernel log.
package com.alibaba.ariver.commonability.map.sdk.utils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

public final class RVSDKErrorLogger {
    private static final String TAG = "RVSDKErrorLogger";

    private RVSDKErrorLogger() {
    }

    public static void log(Throwable th) {
        RVLogger.e(TAG, th);
    }
}
