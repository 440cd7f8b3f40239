/*
 * Reads the UMENG_APPKEY meta-data entry from the app manifest and uses it to pre-initialise Umeng
 * with the channel "umeng".
 */
package com.alibaba.aliyun;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.umeng.commonsdk.UMConfigure;

public class ShareModule {

    public static void preInit(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application has no meta-data; the resulting exception is
            // swallowed by the empty catch, and preInit is then skipped.
            Bundle bundle = applicationInfo.metaData;
            String umengAppKey = bundle.getString("UMENG_APPKEY");
            UMConfigure.preInit(context, umengAppKey, "umeng");
        } catch (Exception ex) {

        }
    }
}
