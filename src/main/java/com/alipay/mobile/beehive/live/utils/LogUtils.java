/*
 * Sends every log call to the platform trace logger and prefixes each tag with the fixed module
 * name "BeeLivePush". The log* methods only forward to the matching trace* or error-with-exception
 * method, so both families write the same entries. Level and throwable pass through unchanged.
 */
package com.alipay.mobile.beehive.live.utils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * 日志工具类
 */

public class LogUtils {
    public static void logDebug(String tag, String message) {
        traceDebug(tag, message);
    }

    public static void logInfo(String tag, String message) {
        traceInfo(tag, message);
    }

    public static void logError(String tag, String message) {
        traceError(tag, message);
    }

    public static void logException(String tag, Throwable tr) {
        logErrorException(tag, tr);
    }

    /**
     * The message and the throwable go to the logger together, so the stack trace is recorded next
     * to the text.
     */
    public static void logExceptionWithMessage(String tag, String message, Throwable tr) {
        logErrorWithException(tag, message, tr);
    }

    public static void logWarn(String tag, String message) {
        traceWarn(tag, message);
    }

    public static void traceDebug(String tag, String message) {
        LoggerFactory.getTraceLogger().debug(formatTag("BeeLivePush", tag), message);
    }

    public static void traceInfo(String tag, String message) {
        LoggerFactory.getTraceLogger().info(formatTag("BeeLivePush", tag), message);
    }

    public static void traceError(String tag, String message) {
        LoggerFactory.getTraceLogger().error(formatTag("BeeLivePush", tag), message);
    }

    public static void logErrorWithException(String tag, String message, Throwable tr) {
        LoggerFactory.getTraceLogger().error(formatTag("BeeLivePush", tag), message, tr);
    }

    public static void logErrorException(String tag, Throwable tr) {
        LoggerFactory.getTraceLogger().error(formatTag("BeeLivePush", tag), tr);
    }

    public static void traceWarn(String tag, String message) {
        LoggerFactory.getTraceLogger().warn(formatTag("BeeLivePush", tag), message);
    }

    /**
     * String concatenation builds the tag, so ("BeeLivePush", "BeeLivePushView") gives
     * "[BeeLivePush,BeeLivePushView]" and a null tag gives "[BeeLivePush,null]".
     */
    private static String formatTag(String preTag, String tag) {
        return "[" + preTag + "," + tag + "]";
    }
}
