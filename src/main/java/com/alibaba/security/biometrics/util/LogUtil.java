/*
 * Static logging front end that filters each message by a global enable switch and a minimum
 * level, passes it to Android's Log, and can also append it to a text file. Every method reads the
 * same public static fields, so changing ENABLE, LOGLEVEL or LOGTOFILE at runtime affects all
 * callers at once. The single-string d, e, i and w methods store their argument in lastLog before
 * the level check, so it is updated even when output is suppressed.
 */
package com.alibaba.security.biometrics.util;

import android.util.Log;

import com.alibaba.security.biometrics.face.auth.util.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {

    public static boolean ENABLE     = true;
    public static boolean LOGTOFILE  = false;

    public static int     LOGLEVEL_DEBUG   = 0;
    public static int     LOGLEVEL_INFO    = 1;
    public static int     LOGLEVEL_WARNING = 2;
    public static int     LOGLEVEL_ERROR   = 3;
    public static int     LOGLEVEL_NONE    = 4;

    /**
     * A call is logged only when LOGLEVEL is at or below that call's level. For example,
     * LOGLEVEL_WARNING (2) lets w and e through but drops d and i, while LOGLEVEL_NONE (4)
     * silences every method.
     */
    public static int     LOGLEVEL         = LOGLEVEL_DEBUG;

    public static String  TAG              = "LogUtil";

    /**
     * Created by the first writeLogFile call and then reused, so all file output in a process goes
     * to one file named after the time of that first write.
     */
    public static File    LOGFILE;

    public static String  lastLog          = null;

    public static void d(String msg) {
        lastLog = msg;

        if (ENABLE && LOGLEVEL <= LOGLEVEL_DEBUG && msg != null) {
            Log.d(TAG, msg);
            if (LOGTOFILE) {
                writeLogFile(msg);
            }
        }
    }

    /**
     * Unlike d, this uses the caller's tag and leaves lastLog unchanged.
     */
    public static void debug(String tag, String msg) {
        if (ENABLE && LOGLEVEL <= LOGLEVEL_DEBUG && msg != null) {
            Log.d(tag, msg);
            if (LOGTOFILE) {
                writeLogFile(msg);
            }
        }
    }

    /**
     * A null exception logs nothing. With file output on, the message is written and then
     * getStack's text, so the message appears twice in the file.
     */
    public static void e(Exception tr) {
        if (ENABLE && LOGLEVEL <= LOGLEVEL_ERROR) {
            if (tr != null) {
                Log.e(TAG, tr.getMessage(), tr);
                if (LOGTOFILE) {
                    writeLogFile(tr.getMessage());
                    writeLogFile(getStack(tr));
                }
            }
        }
    }

    public static void e(String msg) {
        lastLog = msg;
        if (ENABLE && LOGLEVEL <= LOGLEVEL_ERROR && msg != null) {
            Log.e(TAG, msg);
            if (LOGTOFILE) {
                writeLogFile(msg);
            }
        }
    }

    public static void e(String msg, Exception tr) {
        if (ENABLE && LOGLEVEL <= LOGLEVEL_ERROR) {
            if (tr != null) {
                Log.e(TAG, msg, tr);
                if (LOGTOFILE) {
                    writeLogFile(msg);
                    writeLogFile(getStack(tr));
                }
            }
        }
    }

    /**
     * msg becomes the Android log tag rather than the text. The file gets only the exception
     * message, with no stack.
     */
    public static void error(String msg, Throwable tr) {
        if (ENABLE && LOGLEVEL <= LOGLEVEL_ERROR) {
            if (msg != null && tr != null) {
                Log.e(msg, tr.getMessage(), tr);
                if (LOGTOFILE) {
                    writeLogFile(tr.getMessage());
                }
            }
        }
    }

    /**
     * Returns one space-separated string: the message, or "null" when there is none, followed by
     * each stack frame's text form. A null throwable yields an empty string.
     */
    public static String getStack(Throwable tr) {
        if (tr == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(tr.getMessage()).append(" ");
        if (tr.getStackTrace() != null) {
            for (StackTraceElement temp : tr.getStackTrace()) {
                sb.append(temp).append(" ");
            }
        }
        return sb.toString();
    }

    public static void i(Exception tr) {
        if (ENABLE && LOGLEVEL <= LOGLEVEL_INFO) {
            if (tr != null) {
                Log.i(TAG, tr.getMessage(), tr);
                if (LOGTOFILE) {
                    writeLogFile(tr.getMessage());
                    writeLogFile(getStack(tr));
                }
            }
        }
    }

    public static void i(String msg) {
        lastLog = msg;
        if (ENABLE && LOGLEVEL <= LOGLEVEL_INFO && msg != null) {
            Log.i(TAG, msg);
            if (LOGTOFILE) {
                writeLogFile(msg);
            }
        }
    }

    public static void i(String msg, Exception tr) {
        if (ENABLE && LOGLEVEL <= LOGLEVEL_INFO) {
            if (tr != null) {
                Log.i(TAG, msg, tr);
                if (LOGTOFILE) {
                    writeLogFile(msg);
                    writeLogFile(getStack(tr));
                }
            }
        }
    }

    public static void w(String msg) {
        lastLog = msg;
        if (ENABLE && LOGLEVEL <= LOGLEVEL_WARNING && msg != null) {
            Log.w(TAG, msg);
            if (LOGTOFILE) {
                writeLogFile(msg);
            }
        }
    }

    public static void writeLogFile(String string) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String date = format.format(new Date());
        if (LOGFILE == null) {
            // The directory is fixed. The name is the timestamp formatted above plus a fixed
            // suffix.
            LOGFILE = new File("/sdcard/livenessResult/" + date + "_logutil.txt");
        }
        // Each entry is two separate appends, the timestamp and then the message, so they sit one
        // after the other in the file.
        FileUtil.writeFile(LOGFILE, date, true);
        FileUtil.writeFile(LOGFILE, string, true);
    }
}
