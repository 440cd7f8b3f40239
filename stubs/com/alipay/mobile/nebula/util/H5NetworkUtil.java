// Stand-in for the H5 container's network helper: the current connection kind from the platform's
// ConnectivityManager, and the listeners added (no connectivity broadcasts are watched here).
package com.alipay.mobile.nebula.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class H5NetworkUtil {

    public enum Network {
        NETWORK_WIFI, NETWORK_MOBILE_FAST, NETWORK_MOBILE_MIDDLE, NETWORK_MOBILE_SLOW, NETWORK_NO_CONNECTION, NETWORK_UNKNOWN
    }

    public interface NetworkListener {
        void onNetworkChanged(Network oldNetwork, Network now);
    }

    private static final H5NetworkUtil INSTANCE = new H5NetworkUtil();
    private final List<NetworkListener> listeners = new CopyOnWriteArrayList<>();

    public static H5NetworkUtil getInstance() {
        return INSTANCE;
    }

    public void addListener(NetworkListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NetworkListener listener) {
        listeners.remove(listener);
    }

    /** "WIFI", "2G", "3G", "4G", "5G", "UNKNOWN" or "NONE". */
    public String getNetworkString() {
        ConnectivityManager cm = (ConnectivityManager) H5Utils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "UNKNOWN";
        }
    }
}
