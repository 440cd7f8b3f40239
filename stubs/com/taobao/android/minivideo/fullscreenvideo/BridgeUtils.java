// Stand-in for the mini-app video kit's network check (com.taobao.android.minivideo.fullscreenvideo.BridgeUtils): whether the
// device is on Wi-Fi, from the platform's connectivity service.
package com.taobao.android.minivideo.fullscreenvideo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BridgeUtils {
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
