package com.alibaba.aliyun.invoice;

import android.content.Context;

import com.alibaba.aliyun.launcher.AppContext;

/**
 * The application context for the invoice entities that name their labels outside a screen.
 */
public final class ApplicationContextHolder {
    private ApplicationContextHolder() {
    }

    public static Context getApplicationContext() {
        return AppContext.getInstance();
    }
}
