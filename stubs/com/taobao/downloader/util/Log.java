// Stand-in for the file downloader SDK's log (com.taobao.downloader.util.Log): to android.util.Log under "Downloader.tag"; "{}" takes the next argument.
package com.taobao.downloader.util;

public class Log {
    public static void debug(String tag, String msg, Object... args) {
        android.util.Log.d("Downloader." + tag, format(msg, args));
    }

    public static void error(String tag, String msg, Throwable t) {
        android.util.Log.e("Downloader." + tag, String.valueOf(msg), t);
    }

    static String format(String msg, Object... args) {
        if (msg == null || args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int arg = 0;
        int at;
        while (arg < args.length && (at = msg.indexOf("{}", from)) >= 0) {
            sb.append(msg, from, at).append(args[arg++]);
            from = at + 2;
        }
        return sb.append(msg.substring(from)).toString();
    }
}
