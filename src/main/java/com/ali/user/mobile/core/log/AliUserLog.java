/*
 * Wraps android.util.Log behind one static switch that AliUserLog.init sets, so SDK logging can be
 * turned on or off at a single point. Each logging method checks the switch first, and while it is
 * false it prints nothing. When the switch is on, a call is still dropped if the tag or message is
 * null. The Throwable overloads turn the exception into its message and pass it to the string
 * version.
 */
package com.ali.user.mobile.core.log;

import android.util.Log;

import com.taobao.verify.Verifier;

/**
 * <p>sdk日志输出，SDK中需使用此类输出日志</p>
 * 
 */
public class AliUserLog {

    /**
     * 如果打开了系统的debug
     */
    private static boolean mSwitch = false;

    public AliUserLog() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    /**
     * <p>mSwitch为true时打印日志</p>
     * @param need
     */
    public synchronized static void init(boolean need) {
        // Synchronized on the class. The logging methods read mSwitch without that lock.
        mSwitch = need;
    }

    /**
     * <p>打印堆栈</p>
     * @param throwable
     */
    public static void printStackTraceAndMore(Throwable throwable) {

        if (mSwitch) {
            throwable.printStackTrace();
        } else {
            throwable.printStackTrace();
        }
    }

    /**
     * <p>打印log</p>
     * 
     * @param tag
     * @param msg
     */
    public static void i(String tag, String msg) {
        if (mSwitch) {
            // A null tag or null message is dropped instead of being passed to Log.
            if (tag != null && msg != null) {
                Log.i(tag, msg);
            }
        }
    }

    /**
     * <p>打印log</p>
     * 
     * @param tag
     * @param msg
     */
    public static void e(String tag, String msg) {
        if (mSwitch) {
            if (tag != null && msg != null) {
                Log.e(tag, msg);
            }
        }
    }

    /**
     * <p>打印log</p>
     * 
     * @param tag
     * @param e
     */
    public static void e(String tag, Throwable e) {
        // A null throwable becomes an empty message. If getMessage() returns null, the call is
        // dropped by the null check in e(String, String).
        String msg = e == null ? "" : e.getMessage();
        e(tag, msg);
    }

    /**
     * <p>打印log</p>
     * 
     * @param tag
     * @param msg
     * @param e
     */
    public static void e(String tag, String msg, Throwable e) {
        // The throwable may be null here; only the tag and message are checked.
        if (mSwitch) {
            if (tag != null && msg != null) {
                Log.e(tag, msg, e);
            }
        }
    }

    /**
     * <p>打印log</p>
     * 
     * @param tag
     * @param msg
     * @param e
     */
    public static void w(String tag, String msg, Throwable e) {
        if (mSwitch) {
            if (tag != null && msg != null) {
                Log.w(tag, msg, e);
            }
        }
    }

    /**
     * <p>打印log</p>
     * 
     * @param tag
     * @param msg
     */
    public static void d(String tag, String msg) {
        if (mSwitch) {
            if (tag != null && msg != null) {
                Log.d(tag, msg);
            }
        }
    }

    /**
     * <p>打印log</p>
     * 
     * @param tag
     * @param msg
     */
    public static void v(String tag, String msg) {
        if (mSwitch) {
            if (tag != null && msg != null) {

                Log.v(tag, msg);

            }
        }
    }

    /**
     * <p>打印log</p>
     * 
     * @param tag
     * @param msg
     */
    public static void w(String tag, String msg) {
        if (mSwitch) {
            if (tag != null && msg != null) {

                Log.w(tag, msg);

            }
        }
    }

    /**
     * <p>打印log</p>
     * 
     * @param tag
     * @param throwable
     */
    public static void w(String tag, Throwable throwable) {
        // Like e(String, Throwable): a null throwable logs "", and a null message from
        // getMessage() logs nothing.
        String msg = throwable == null ? "" : throwable.getMessage();
        w(tag, msg);
    }

    /**
     * Lets callers skip building expensive log strings when logging is off.
     */
    public static boolean isSwitch() {
        return mSwitch;
    }

}
