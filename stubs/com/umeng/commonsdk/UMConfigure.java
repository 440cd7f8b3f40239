// Stand-in for the share SDK's configuration: pre-initialisation keeps the app key and channel.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    private static String appKey;
    private static String channel;

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
    }

    public static String getAppKey() {
        return appKey;
    }
}
