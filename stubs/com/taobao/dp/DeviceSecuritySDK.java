// Stand-in for the device-security SDK: no device service here, so init reports no token (code -1) and the token is empty.
package com.taobao.dp;

import android.content.Context;

import com.taobao.dp.client.IInitResultListener;

public class DeviceSecuritySDK {
    private static DeviceSecuritySDK instance;

    public static synchronized DeviceSecuritySDK getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceSecuritySDK();
        }
        return instance;
    }

    public void initAsync(String appKey, int env, Object extra, IInitResultListener listener) {
        if (listener != null) {
            listener.onInitFinished("", -1);
        }
    }

    public String getSecurityToken() {
        return "";
    }
}
