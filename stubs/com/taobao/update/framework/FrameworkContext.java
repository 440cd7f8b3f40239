// Stand-in for the update SDK's globals (com.taobao.update.framework.FrameworkContext): the application, whether a
// module update has been installed in this run (never here: there is no module installer), a toast and a log line.
package com.taobao.update.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class FrameworkContext {
    /** Set once a module update is installed; nothing installs one here. */
    public static volatile boolean sBundleUpdateSuccess;

    public static Context getContext() {
        return UpdateRuntime.getContext();
    }

    /** Shows the text on the main thread. */
    public static void toast(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void log(String message) {
        android.util.Log.d("update", message);
    }
}
