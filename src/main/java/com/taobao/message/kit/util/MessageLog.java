/*
 * Formats varargs into a string and forwards it, with a level, to ConfigManager's log adapter. The
 * varargs overloads pass a null throwable to the throwable overloads, which build the message and
 * call the string overloads. There, verbose, debug, info and warning pass only when Env reports
 * debug, while error always goes through. getStackTrace renders a throwable as text for callers to
 * embed themselves.
 */
package com.taobao.message.kit.util;

import androidx.annotation.Nullable;

import com.taobao.message.kit.ConfigManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class MessageLog {
    public static final int LOG_LEVEL_VERBOSE = 0;
    public static final int LOG_LEVEL_INFO = 1;
    public static final int LOG_LEVEL_DEBUG = 2;
    public static final int LOG_LEVEL_WARNING = 3;
    public static final int LOG_LEVEL_ERROR = 4;

    /**
     * Joins the arguments with no separator. A null array gives "" and a null element appends
     * "null".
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

    // The throwable is not included in the message.
    public static String buildMessage(Throwable throwable, Object... objects) {
        String msgString = buildString(objects);
        return msgString + "\n";
    }

    public static void v(String tag, Object... objects){
        v(tag, null, objects);
    }

    public static void d(String tag, Object... objects){
        d(tag, null, objects);
    }

    public static void i(String tag, Object... objects){
        i(tag, null, objects);
    }

    public static void w(String tag, Object... objects){
        w(tag, null, objects);
    }

    public static void e(String tag, Object... objects){
        e(tag, null, objects);
    }


    public static void v(String tag, Throwable throwable, Object... objects){
        v(tag, buildMessage(throwable, objects));
    }

    public static void d(String tag, Throwable throwable, Object... objects){
        d(tag, buildMessage(throwable, objects));
    }

    public static void i(String tag, Throwable throwable, Object... objects){
        i(tag, buildMessage(throwable, objects));
    }

    public static void w(String tag, Throwable throwable, Object... objects){
        w(tag, buildMessage(throwable, objects));
    }

    public static void e(String tag, Throwable throwable, Object... objects){
        e(tag, buildMessage(throwable, objects));
    }


    /**
     * The debug gate sits at this layer, so direct string calls and formatted varargs calls are
     * filtered the same way.
     */
    public static void v(String tag, String message){
        if (isDebug())
        log(LOG_LEVEL_VERBOSE, tag, message);
    }

    public static void d(String tag, String message){
        if (isDebug())
            log(LOG_LEVEL_DEBUG, tag, message);
    }

    public static void i(String tag, String message){
        if (isDebug())
        log(LOG_LEVEL_INFO, tag, message);
    }

    public static void w(String tag, String message){
        if (isDebug())
        log(LOG_LEVEL_WARNING, tag, message);
    }

    /**
     * Error is the only level sent outside debug: e("T", "fail ", 3) delivers "fail 3\n" at level
     * 4 whenever an adapter is registered.
     */
    public static void e(String tag, String message){
        log(LOG_LEVEL_ERROR, tag, message);
    }



    public static boolean isDebug() {
        return Env.isDebug();
    }


    /**
     * A null message becomes "" before the adapter sees it. With no adapter registered, the line
     * is dropped.
     */
    public static void log(int level, String tag, String message){
        if (message == null){
            message = "";
        }
        if (ConfigManager.getInstance().getLogAdapter() != null) {
            ConfigManager.getInstance().getLogAdapter().log(level, tag, message);
        }

    }


    /**
     * Returns "" for null. Otherwise printStackTrace writes the full trace, including causes, into
     * a StringWriter.
     */
    public static String getStackTrace(@Nullable Throwable throwable){
        if(null == throwable){
            return "";
        }
        StringWriter sw = null;
        PrintWriter pw = null;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            pw.flush();
            sw.flush();
        } finally {
            if (sw != null) {
                try {
                    sw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (pw != null) {
                pw.close();
            }
        }
        // Reading the buffer after the finally block still works, because closing a StringWriter
        // has no effect on its contents.
        return sw.toString();
    }
}
