// Stand-in for the ACCS push channel's client globals: the system services it keeps for the app.
package com.taobao.accs.client;

import android.app.ActivityManager;
import android.content.Context;

public class AdapterGlobalClientInfo {
    private static volatile AdapterGlobalClientInfo instance;
    private final Context context;

    private AdapterGlobalClientInfo(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static AdapterGlobalClientInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (AdapterGlobalClientInfo.class) {
                if (instance == null) {
                    instance = new AdapterGlobalClientInfo(context);
                }
            }
        }
        return instance;
    }

    public ActivityManager getActivityManager() {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }
}
