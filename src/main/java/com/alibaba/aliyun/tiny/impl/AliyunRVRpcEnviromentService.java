/*
 * Gives the remote rpc layer an app id read from the application's manifest meta-data under
 * mobilegw.appid, while the app key is always null.
 */
package com.alibaba.aliyun.tiny.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.ariver.remoterpc.serivce.RVRpcEnviromentService;

public class AliyunRVRpcEnviromentService implements RVRpcEnviromentService {
    @Override
    public String getAppId() {
        String appId = null;
        try {
            Context context=ARouter.getInstance().navigation(AppService.class).getContext();
            // GET_META_DATA is required for appInfo.metaData to be populated.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appId = appInfo.metaData.getString("mobilegw.appid");
        } catch (Throwable throwable) { }
        return appId;
    }

    @Override
    public String getAppKey() {
        return null;
    }
}
