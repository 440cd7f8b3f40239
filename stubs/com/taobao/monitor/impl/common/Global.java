// Stand-in for the APM SDK's globals (com.taobao.monitor.impl.common.Global): the application context, the running one unless set.
package com.taobao.monitor.impl.common;

import android.content.Context;

public class Global {
    private static final Global INSTANCE = new Global();
    private volatile Context context;

    public static Global instance() {
        return INSTANCE;
    }

    public Global setContext(Context context) {
        this.context = context;
        return this;
    }

    public Context context() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                return null;
            }
        }
        return context;
    }
}
