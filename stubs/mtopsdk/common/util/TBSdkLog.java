// Stand-in for mtop's TBSdkLog: the SDK's log switch and log calls (to android.util.Log).
package mtopsdk.common.util;

import android.util.Log;

public class TBSdkLog {
    private static LogEnable logEnable = LogEnable.InfoEnable;
    private static boolean tLogEnabled = true;

    public enum LogEnable {
        VerboseEnable,
        DebugEnable,
        InfoEnable,
        WarnEnable,
        ErrorEnable,
        NoneEnable
    }

    public static void setLogEnable(LogEnable enable) {
        if (enable != null) {
            logEnable = enable;
        }
    }

    /**
     * Only stores the flag, which nothing here reads, so passing messages still go to
     * android.util.Log. In the SDK this flag sends log output to its TLog logger.
     */
    public static void setTLogEnabled(boolean enabled) {
        tLogEnabled = enabled;
    }

    public static boolean isLogEnable(LogEnable level) {
        return level.ordinal() >= logEnable.ordinal();
    }

    public static void d(String tag, String msg) {
        if (isLogEnable(LogEnable.DebugEnable)) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isLogEnable(LogEnable.InfoEnable)) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (isLogEnable(LogEnable.WarnEnable)) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg, Throwable t) {
        if (isLogEnable(LogEnable.WarnEnable)) {
            Log.w(tag, String.valueOf(msg), t);
        }
    }

    public static void e(String tag, String msg) {
        if (isLogEnable(LogEnable.ErrorEnable)) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (isLogEnable(LogEnable.ErrorEnable)) {
            Log.e(tag, String.valueOf(msg), t);
        }
    }
}
