package com.alibaba.doraemon;

import android.util.Log;

public class DoraemonLog {
    private static final String ERROR_PREFIX = "[E]";
    private static final String INFO_PREFIX = "[I]";
    private static final String WARN_PREFIX = "[W]";
    private static final String DEBUG_PREFIX = "[D]";
    private static final String VERBOSE_PREFIX = "[V]";
    private static OutLogger outLogger;

    private static Logger logger = Logger.getLogger("doraemon");

    /**
     * Lowest priority still logged, compared with android.util.Log constants (VERBOSE lowest,
     * ERROR highest). It starts at VERBOSE, so every level passes.
     */
    private static int level = Log.VERBOSE;

    public interface OutLogger {

        void d(String tag, String msg);

        void e(String tag, String msg);
    }

    /**
     * Send a DEBUG log message.
     * 
     * @param tag
     * @param msg
     */
    public static int d(String tag, String msg) {
        // Debug output needs both a debug or gray running mode and a level at or below DEBUG.
        // Filtered calls return 0 and never reach the logger.
        return (Doraemon.MODE_DEBUG == Doraemon.getRunningMode() || Doraemon.MODE_GRAY == Doraemon
                .getRunningMode()) && level <= Log.DEBUG ? logger.d(tag, msg) : 0;
    }

    /**
     * Send a DEBUG log message and log the exception.
     * 
     * @param tag
     * @param msg
     * @param tr
     */
    public static int d(String tag, String msg, Throwable tr) {
        return (Doraemon.MODE_DEBUG == Doraemon.getRunningMode() || Doraemon.MODE_GRAY == Doraemon
                .getRunningMode()) && level <= Log.DEBUG ? logger.d(tag, msg, tr) : 0;
    }

    /**
     * Send an ERROR log message.
     * 
     * @param tag
     * @param msg
     */
    public static int e(String tag, String msg) {
        // Each method passes the logger's result through, or 0 when the level filters it out.
        return level <= Log.ERROR ? logger.e(tag, msg) : 0;
    }

    /**
     * Send a ERROR log message.
     * 
     * @param tag
     * @param msg
     * @param tr
     */
    public static int e(String tag, String msg, Throwable tr) {
        return level <= Log.ERROR ? logger.e(tag, msg, tr) : 0;
    }

    /**
     * Send an INFO log message.
     * 
     * @param tag
     * @param msg
     */
    public static int i(String tag, String msg) {
        return level <= Log.INFO ? logger.i(tag, msg) : 0;
    }

    /**
     * Send a INFO log message and log the exception.
     * 
     * @param tag
     * @param msg
     * @param tr
     */
    public static int i(String tag, String msg, Throwable tr) {
        return level <= Log.INFO ? logger.i(tag, msg, tr) : 0;
    }

    /**
     * Send a VERBOSE log message.
     * 
     * @param tag
     * @param msg
     */
    public static int v(String tag, String msg) {
        return level <= Log.VERBOSE ? logger.v(tag, msg) : 0;
    }

    /**
     * Send a VERBOSE log message and log the exception.
     * 
     * @param tag
     * @param msg
     * @param tr
     */
    public static int v(String tag, String msg, Throwable tr) {
        return level <= Log.VERBOSE ? logger.v(tag, msg, tr) : 0;
    }

    /**
     * Send a WARN log message
     * 
     * @param tag
     * @param msg
     */
    public static int w(String tag, String msg) {
        return level <= Log.WARN ? logger.w(tag, msg) : 0;
    }

    /**
     * Send a WARN log message and log the exception.
     * 
     * @param tag
     * @param msg
     * @param tr
     */
    public static int w(String tag, String msg, Throwable tr) {
        return level <= Log.WARN ? logger.w(tag, msg, tr) : 0;
    }

    /**
     * What a Terrible Failure: Report a condition that should never happen. Always logged, regardless of the level.
     * 
     * @param tag
     *            Used to identify the source of a log message.
     * @param msg
     *            The message you would like logged.
     */
    public static int wtf(String tag, String msg) {
        // Not filtered by level or running mode.
        return logger.wtf(tag, msg);
    }

    public static int wtf(String tag, String msg, Throwable tr) {
        return logger.wtf(tag, msg, tr);
    }

    public static int wtf(String tag, Throwable tr) {
        return logger.wtf(tag, tr);
    }

    /**
     * Setting null restores the fallback to this class's own d and e.
     */
    public static void setOutLogger(OutLogger outLogger) {
        DoraemonLog.outLogger = outLogger;
    }

    /**
     * With no outLogger this falls back to d, so the message is dropped outside debug and gray
     * modes.
     */
    public static void outLogDebug(String tag, String msg) {
        if (outLogger != null) {
            outLogger.d(tag, msg);
        } else {
            d(tag, msg);
        }
    }

    /**
     * The fallback e is filtered only by level, not by running mode.
     */
    public static void outLogError(String tag, String msg) {
        if (outLogger != null) {
            outLogger.e(tag, msg);
        } else {
            e(tag, msg);
        }
    }

}
