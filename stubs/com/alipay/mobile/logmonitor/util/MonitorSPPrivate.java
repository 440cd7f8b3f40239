// Stand-in for the log monitor's private preferences: a preferences file of the framework's application.
package com.alipay.mobile.logmonitor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public final class MonitorSPPrivate {
    private static MonitorSPPrivate instance;
    private final SharedPreferences sp;

    private MonitorSPPrivate(Context context) {
        sp = context.getSharedPreferences("monitor_private", Context.MODE_PRIVATE);
    }

    public static synchronized MonitorSPPrivate getInstance() {
        if (instance == null) {
            instance = new MonitorSPPrivate(LauncherApplicationAgent.getInstance().getApplicationContext());
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
