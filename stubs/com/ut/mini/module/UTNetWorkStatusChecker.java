// Stand-in for the user-tracking SDK's network watcher: it keeps whether it was turned on; nothing waits on the network here.
package com.ut.mini.module;

import android.content.Context;

public class UTNetWorkStatusChecker {
    private static final UTNetWorkStatusChecker INSTANCE = new UTNetWorkStatusChecker();
    private volatile boolean enabled;

    public static UTNetWorkStatusChecker getInstance() {
        return INSTANCE;
    }

    public void enable(Context context) {
        enabled = context != null;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
