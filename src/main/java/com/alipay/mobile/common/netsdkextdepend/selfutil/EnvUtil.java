package com.alipay.mobile.common.netsdkextdepend.selfutil;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

/** The network SDK's extension layer's environment: the application's context. */
public final class EnvUtil {
    private EnvUtil() {
    }

    public static Context getContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }
}
