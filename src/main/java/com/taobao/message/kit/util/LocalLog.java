/*
 * Formats a tag and message pieces into text and hands it, with a numeric level, to the log
 * adapter registered in ConfigManager. Calls pass through three layers. The varargs overloads pass
 * a null throwable to the throwable overloads. Those append the stack trace text and call the
 * string overloads, which map the method to its level constant and call log. Only the verbose,
 * debug and warning throwable overloads check Env's debug flag; info and error always go through.
 */
package com.taobao.message.kit.util;

import android.util.Log;

import com.taobao.message.kit.ConfigManager;

public class LocalLog {
    public static final int LOG_LEVEL_VERBOSE = 0;
    public static final int LOG_LEVEL_INFO = 1;
    public static final int LOG_LEVEL_DEBUG = 2;
    public static final int LOG_LEVEL_WARNING = 3;
    public static final int LOG_LEVEL_ERROR = 4;

    /**
     * Joins the arguments with no separator. A null array gives "" and a null element appends
     * "null", so ("a", 1, null) yields "a1null".
     */
    public static String buildString(Object... objects) {
        StringBuilder stringBuilder = new StringBuilder();
        if (objects != null) {
            for (Object object : objects) {
                stringBuilder.append(object);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Android's Log.getStackTraceString returns "" for a null throwable, so the varargs path,
     * which passes null, produces the text plus a trailing newline: ("x=", 5) gives "x=5\n".
     */
    public static String buildMessageWithStackTrace(Throwable throwable, Object... objects) {
        return buildString(objects) + "\n" + Log.getStackTraceString(throwable);
    }



    /**
     * The explicit null selects the (tag, Throwable, Object...) overload, because an Object[]
     * argument matches it without varargs expansion. A call with exactly one String after the tag
     * binds to (tag, String) instead and skips the debug check.
     */
    public static  void v(String tag, Object...objects){
        v(tag, null, objects);
    }

    public static void d(String tag, Object...objects){
        d(tag, null, objects);
    }

    public static void i(String tag, Object...objects){
        i(tag, null, objects);
    }

    public static void w(String tag, Object...objects){
        w(tag, null, objects);
    }

    public static  void e(String tag, Object...objects){
        e(tag, null, objects);
    }


    public static void v(String tag, Throwable throwable, Object...objects){
        if (isDebug())
        v(tag, buildMessageWithStackTrace(throwable, objects));
    }

    public static void d(String tag, Throwable throwable, Object...objects){
        if (isDebug())
        d(tag, buildMessageWithStackTrace(throwable, objects));
    }

    public static void i(String tag, Throwable throwable, Object...objects){
        i(tag, buildMessageWithStackTrace(throwable, objects));
    }

    public static void w(String tag, Throwable throwable, Object...objects){
        if (isDebug())
            w(tag, buildMessageWithStackTrace(throwable, objects));
    }

    public static void e(String tag, Throwable throwable, Object...objects){
        e(tag, buildMessageWithStackTrace(throwable, objects));
    }


    public static void v(String tag, String message){
        log(LOG_LEVEL_VERBOSE, tag, message);
    }

    public static void d(String tag, String message){
        log(LOG_LEVEL_DEBUG, tag, message);
    }

    public static void i(String tag, String message){
        log(LOG_LEVEL_INFO, tag, message);
    }

    public static void w(String tag, String message){
        log(LOG_LEVEL_WARNING, tag, message);
    }

    public static void e(String tag, String message){
        log(LOG_LEVEL_ERROR, tag, message);
    }

    public static boolean isDebug() {
        return Env.isDebug();
    }


    /**
     * A null message becomes "" before the adapter sees it. With no adapter registered, the line
     * is silently dropped.
     */
    public static void log(int level, String tag, String message){
        if (message == null){
            message = "";
        }
        if (ConfigManager.getInstance().getLogAdapter() != null) {
            ConfigManager.getInstance().getLogAdapter().log(level, tag, message);
        }

    }


}
