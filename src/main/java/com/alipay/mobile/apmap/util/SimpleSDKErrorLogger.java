/*
 * Reports map SDK errors to the trace log and to the business logger, and switches the SDK's own
 * error logging on or off through reflection.
 */
package com.alipay.mobile.apmap.util;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.map.log.MapLoggerFactory;

import java.lang.reflect.Field;

/**
 * simple sdk error logger
 */
public class SimpleSDKErrorLogger {
    private static final String TAG = "SimpleSDKErrorLogger";

    public static void log(Throwable t) {
        LoggerFactory.getTraceLogger().error(TAG, t);
        // The business report carries the top application's id, code 500 and only the throwable's
        // message; any failure here, such as having no top application, is only trace-logged.
        try {
            String appId = LauncherApplicationAgent.getInstance()
                    .getMicroApplicationContext().getTopApplication().getAppId();
            MapLoggerFactory.getBusinessLogger()
                    .logSDKError(LauncherApplicationAgent.getInstance().getApplicationContext(),
                            appId, 500, t.getMessage());
        } catch (Throwable ignore) {
            LoggerFactory.getTraceLogger().error(TAG, ignore);
        }
    }

    public static void setEnabled(boolean enabled) {
        // Sets the public static boolean ON of ErrorLogConfig by reflection; if the class or field
        // is absent, the error is logged and nothing changes.
        try {
            Class<?> cls = Class.forName("com.amap.api.maps.ErrorLogConfig");
            Field on = cls.getField("ON");
            on.setBoolean(null, enabled);
        } catch (Throwable t) {//just catch all
            LoggerFactory.getTraceLogger().error(TAG, t);
        }
    }

}
