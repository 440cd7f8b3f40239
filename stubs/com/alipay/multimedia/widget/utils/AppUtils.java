// The multimedia widgets' helpers (absent from the tree), written from their callers: the app context and a
// framework service by its interface.
package com.alipay.multimedia.widget.utils;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class AppUtils {
    public static Context getApplicationContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }

    public static <T> T getService(Class<T> type) {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(type.getName());
    }
}
