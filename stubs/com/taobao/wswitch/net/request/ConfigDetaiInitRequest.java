// Stand-in for the config-switch SDK's group request (com.taobao.wswitch.net.request.ConfigDetaiInitRequest): there is no
// config gateway here, so the request only goes to the platform log.
package com.taobao.wswitch.net.request;

import android.util.Log;

import java.util.Arrays;

public class ConfigDetaiInitRequest {
    public static void configSyncByInit(String[] groupNames, String token) {
        Log.i("wswitch", "no config gateway: " + Arrays.toString(groupNames) + " not requested");
    }
}
