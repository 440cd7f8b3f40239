// Stand-in for the config-switch SDK's token request (com.taobao.wswitch.net.request.ConfigTokenRequest): there is no config
// gateway here, so the request only goes to the platform log.
package com.taobao.wswitch.net.request;

import android.util.Log;

import java.util.Arrays;

public class ConfigTokenRequest {
    public static void synConfigTokenRequest(String[] groupNames, int retry, String appVersion) {
        Log.i("wswitch", "no config gateway: token for " + Arrays.toString(groupNames) + " not requested");
    }
}
