// Stand-in for the share SDK's configuration: pre-initialisation keeps the app key and channel.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    private static String appKey;
    private static String channel;
    public static final int DEVICE_TYPE_PHONE = 1;
    private static int deviceType;

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
    }

    /** Initialisation keeps the app key, channel and device type; a push secret is not used here. */
    public static void init(Context context, String key, String channelName, int type, String pushSecret) {
        appKey = key;
        channel = channelName;
        deviceType = type;
    }

    public static String getAppKey() {
        return appKey;
    }
}
