// Stand-in for the framework's application holder: the framework's application.
package com.alipay.mobile.quinox.utils;

import android.app.Application;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public final class ContextHolder {
    private ContextHolder() {
    }

    public static Application getContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }
}
