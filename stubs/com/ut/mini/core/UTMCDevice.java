// Stand-in for the user-tracking SDK's device info: the current network access type and subtype under their field names.
package com.ut.mini.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ut.mini.base.UTLogFieldsScheme;

import java.util.HashMap;
import java.util.Map;

public class UTMCDevice {

    public static Map<String, String> getDeviceInfo(Context context) {
        Map<String, String> info = new HashMap<>();
        String access = "Unknown";
        String subtype = "Unknown";
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) {
            access = ni.getType() == ConnectivityManager.TYPE_WIFI ? "Wi-Fi" : "2G/3G";
            subtype = ni.getSubtypeName() == null ? "Unknown" : ni.getSubtypeName();
        }
        info.put(UTLogFieldsScheme.ACCESS.toString(), access);
        info.put(UTLogFieldsScheme.ACCESS_SUBTYPE.toString(), subtype);
        return info;
    }
}
