// Stand-in for the scan service's trace logger hook: holds the logger the app sets.
package com.alipay.mobile.bqcscanservice;

public class MPaasLogger {

    private static volatile BqcLogger logger;

    public static void setLogger(BqcLogger bqcLogger) {
        logger = bqcLogger;
    }

    public static BqcLogger getLogger() {
        return logger;
    }

    /** The trace sink of the scan service. */
    public interface BqcLogger {
        boolean isDebuggable();
        boolean isAppInside();
        void updateAll();
        boolean checkStringBuilderValid(StringBuilder sb);
        StringBuilder getLocalStringBuilder();
        void v(String tag, StringBuilder msg);
        void d(String tag, StringBuilder msg);
        void i(String tag, StringBuilder msg);
        void w(String tag, StringBuilder msg);
        void e(String tag, StringBuilder msg);
        void e(String tag, StringBuilder msg, Throwable t);
    }
}
