// Stand-in for the mini-app kit's video helpers: whether the device is on Wi-Fi (the platform's connectivity
// service) and the screen orientation of the player's activity.
package com.alibaba.triver.embed.video.fullscreenvideo;

import android.app.Activity;
import android.content.Context;

public class BridgeUtils {
    public static boolean isWifiConnected(Context context) {
        return com.taobao.android.minivideo.fullscreenvideo.BridgeUtils.isWifiConnected(context);
    }

    public static void setRequestedOrientation(Context context, int orientation) {
        if (context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(orientation);
        }
    }
}
