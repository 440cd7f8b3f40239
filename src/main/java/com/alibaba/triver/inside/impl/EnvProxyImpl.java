/*
 * Collects environment values once, in the constructor, into a string map that getEnvValue later
 * reads by key. It takes the channel id from the Mtop configuration and, when it can be read, the
 * environment index and app key as well. It adds the device id and the server time offset. It also
 * adds the app version, name and RPC name and key, read from the package manager and manifest
 * metadata. Package lookups fall back to defaults instead of throwing, so the map can hold null or
 * empty values.
 */
package com.alibaba.triver.inside.impl;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ut.device.UTDevice;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.intf.Mtop;

public class EnvProxyImpl implements IEnvProxy {

    /**
     * Filled only by the constructor. Keys that are never put here read back as null.
     */
    Map<String, String> mOptions = new HashMap<>();


    public EnvProxyImpl() {
        // The context comes from the environment service, so that service must be registered
        // before this proxy is constructed.
        Application context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        mOptions.put("ttid", getMtop(context).getMtopConfig().ttid);
        mOptions.put("utdId", UTDevice.getUtdid(context));
        // The time offset is stored as decimal text, built by string concatenation.
        mOptions.put("timeOffset", SDKUtils.getTimeOffset() + "");
        mOptions.put("appGroup", getAppGroup());

        mOptions.put("appVersion", getVersionName(context));
        mOptions.put("appName", getAppName(context));
        mOptions.put("rpcAppName", getRpcAppName(context));
        mOptions.put("rpcAppKey", getRpcAppKey(context));
        mOptions.put("version", "1.0.4.7-bugfix");

        // These two keys are read in their own guarded block. A failure here only prints the stack
        // trace, so the key that failed and any key after it stay absent, while all earlier keys
        // remain set.
        try {
            mOptions.put("envIndex", String.valueOf(getMtop(context).getMtopConfig().envMode.getEnvMode()));
            mOptions.put("appKey", getMtop(context).getMtopConfig().appKey);
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }

    }


    private Mtop getMtop(Context context) {
        // getAppGroup returns the group checked here, so this picks the "INNER" instance. Any
        // other group would use "OPEN".
        if ("AliApp".equals(getAppGroup())) {
            return Mtop.instance("INNER", context);
        } else {
            return Mtop.instance("OPEN", context);
        }
    }


    @Override
    public String getEnvValue(String key) {
        if (mOptions == null) {
            return null;
        }
        return mOptions.get(key);
    }

    @Override
    public String getAppGroup() {
        return "AliApp";
    }

    public static String getVersionName(Application context) {
        // This fallback is used only when the package lookup throws. Otherwise the package's
        // versionName is returned as is, even if it is null.
        String version = "5.0.0";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Do not handle
        }
        return version;
    }

    public static String getAppName(Application context) {
        String name = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Without a metadata bundle the empty name stays. A bundle that lacks the key yields
            // null from getString.
            name = applicationInfo.metaData != null ? applicationInfo.metaData.getString("com.duanqu.appname") : name;
        } catch (PackageManager.NameNotFoundException e) {
            // Do not handle
        }
        return name;
    }

    public static String getRpcAppName(Application context) {
        String name = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            name = applicationInfo.metaData != null ? applicationInfo.metaData.getString("com.duanqu.appid") : name;
        } catch (PackageManager.NameNotFoundException e) {
            // Do not handle
        }
        return name;
    }

    public static String getRpcAppKey(Application context) {
        String name = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Unlike the two methods above, this catches any exception, so a missing bundle or key
            // returns the empty string. Using get() with toString also accepts non-string metadata
            // such as numbers.
            name = applicationInfo.metaData.get("com.duanqu.appkey").toString();
        } catch (Exception e) {
            // Do not handle
        }
        return name;
    }
}
