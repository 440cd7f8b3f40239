/*
 * Static facade that forwards log calls to one Logger registered by the host and adds logPrefix to
 * every tag. Messages are dropped while no logger is registered.
 */
package com.alipay.scansdk.comm;

public class AlipayScanSdkLogger {
    public static final String logPrefix = "[AlipayScanSdk]";


    /**
     * Replaces any earlier logger; passing null turns logging off.
     */
    public static void registerLogger(Logger logger) {
        AlipayScanSdkLogger.logger = logger;
    }

    public static interface Logger {

        public void d(String tag, String message);

        public void i(String tag, String message);

        public void v(String tag, String message);

        public void w(String tag, String message);

        public void e(String tag, String message);
    }

    /**
     * The field is volatile so that a logger registered on one thread is seen by log calls made on
     * other threads.
     */
    public static volatile Logger logger = null;

    public static void d(String tag, String message) {
        if (logger != null) {
            // For example, the tag 'CommonUtils' reaches the logger as
            // '[AlipayScanSdk]CommonUtils'.
            logger.d(logPrefix + tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (logger != null) {
            logger.i(logPrefix + tag, message);
        }
    }

    public static void v(String tag, String message) {
        if (logger != null) {
            logger.v(logPrefix + tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (logger != null) {
            logger.w(logPrefix + tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (logger != null) {
            logger.e(logPrefix + tag, message);
        }
    }
}
