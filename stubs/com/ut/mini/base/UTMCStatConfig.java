// Stand-in for the user-tracking SDK's settings (com.ut.mini.base.UTMCStatConfig): the context it runs in, the running application
// unless set.
package com.ut.mini.base;

import android.content.Context;

public class UTMCStatConfig {
    private static final UTMCStatConfig INSTANCE = new UTMCStatConfig();
    private volatile Context context;

    public static UTMCStatConfig getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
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
