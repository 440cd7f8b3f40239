// Stand-in for the mini-app logger helper: makes the logging info the start params carry the current one.
package com.alipay.mobile.nebulaappproxy.utils;

import android.os.Bundle;
import android.os.Parcelable;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public final class TinyAppLoggerUtils {
    private TinyAppLoggerUtils() {
    }

    public static void setCurrentLoggingInfo(Bundle startParams, Bundle extInfo) {
        Parcelable logInfo = startParams.getParcelable("current_logging_info");
        if (logInfo != null) {
            LoggerFactory.getLogContext().setCurrentLoggingInfo(logInfo);
        }
    }
}
