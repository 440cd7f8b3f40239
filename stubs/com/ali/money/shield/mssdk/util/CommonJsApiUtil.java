// Stand-in for the device-security SDK's common JS APIs: it adds the app-check API to the list the bridge hands the host.
package com.ali.money.shield.mssdk.util;

import android.content.Context;

import com.ali.money.shield.mssdk.app.util.AppInitHelper;

public class CommonJsApiUtil {
    public static void addAppJsApi(Context context) {
        AppInitHelper.addAppJsApi(context);
    }
}
