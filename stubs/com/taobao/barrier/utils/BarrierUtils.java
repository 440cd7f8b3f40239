// Stand-in for the debug-overlay SDK's utilities: keeps the application that the barriers work in.
package com.taobao.barrier.utils;

import android.app.Application;

public class BarrierUtils {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
