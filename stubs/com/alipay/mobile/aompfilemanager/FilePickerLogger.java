// Stand-in for the mini-app file manager's log helper: lines go to the H5 log.
package com.alipay.mobile.aompfilemanager;

import com.alipay.mobile.nebula.util.H5Log;

public final class FilePickerLogger {
    private FilePickerLogger() {
    }

    public static void log(String tag, String msg) {
        H5Log.d(tag, msg);
    }

    public static void log(String tag, Throwable t) {
        H5Log.e(tag, t);
    }
}
