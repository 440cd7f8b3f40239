// Stand-in for the login SDK's network check (com.ali.user.mobile.utils.NetworkUtil): the platform's active network.
package com.ali.user.mobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

public class NetworkUtil {
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) DataProviderFactory.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
