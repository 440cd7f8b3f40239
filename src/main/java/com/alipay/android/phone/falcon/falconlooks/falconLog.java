package com.alipay.android.phone.falcon.falconlooks;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * The falcon SDK's log, to the trace log under "falconlooks": info, error
 * and debug lines, also under the short names some callers use ({@code a} info, {@code b} error, {@code c}
 * debug). The last error and the last debug line are kept for a caller to log again.
 */
public final class falconLog {
    private static final String TAG = "falconlooks";

    public static volatile String errorMessage = "";
    public static volatile String debugMessage = "";

    private falconLog() {
    }

    public static void info(String msg) {
        LoggerFactory.getTraceLogger().info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        LoggerFactory.getTraceLogger().info(TAG, tag + ": " + msg);
    }

    public static void error(String msg) {
        errorMessage = String.valueOf(msg);
        LoggerFactory.getTraceLogger().error(TAG, msg);
    }

    public static void debug(String msg) {
        debugMessage = String.valueOf(msg);
        LoggerFactory.getTraceLogger().debug(TAG, msg);
    }

    public static void a(String msg) {
        info(msg);
    }

    public static void b(String msg) {
        error(msg);
    }

    public static void c(String msg) {
        debug(msg);
    }

    public static final String TRACE_TEXTURE_ERROR = "textureError";
    public static final String TRACE_FILTER_ERROR = "filterError";
    public static final String TRACE_WATERMARK_ERROR = "waterMarkError";
    public static final String TRACE_SLOW_FRAME = "slowFrame";

    /** A trace point of a renderer step or fault, logged under its class. */
    public static void trace(String className, String point) {
        info(className, "trace " + point);
    }
}
