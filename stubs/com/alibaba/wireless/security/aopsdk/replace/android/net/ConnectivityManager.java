// Stand-in for the security SDK's AOP wrapper of android.net.ConnectivityManager: calls the platform.
package com.alibaba.wireless.security.aopsdk.replace.android.net;

import android.net.NetworkInfo;

@SuppressWarnings("deprecation")
public class ConnectivityManager {
    public static NetworkInfo getActiveNetworkInfo(android.net.ConnectivityManager cm) { return cm.getActiveNetworkInfo(); }
}
