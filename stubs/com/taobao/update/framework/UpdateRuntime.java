// Stand-in for the update SDK's UpdateRuntime: the process's Application for the update pieces.
package com.taobao.update.framework;

import android.content.Context;

public final class UpdateRuntime {
    private static Context context;

    private UpdateRuntime() {}

    public static synchronized Context getContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return context;
    }

    /** The update SDK's log line. */
    public static void log(String message) {
        android.util.Log.d("update", message);
    }
}
