/*
 * Holds the app Context and DataBridge in static fields. init throws a RuntimeException if either
 * is null, and GetCurrentUserInfo.getId reads mProvider, so init must run first.
 */
package com.alibaba.aliyun.component.datasource.launcher;

import android.content.Context;

import com.alibaba.aliyun.component.datasource.core.DataBridge;

public class DataSourceLauncher {
    public static DataBridge mProvider;
    public static Context appContext;

    public static void init(Context pContext, DataBridge pProvider) {
        if (pContext == null || pProvider == null) {
            throw new RuntimeException("数据源初始化失败！");
        }
        appContext = pContext;
        mProvider = pProvider;
    }
}
