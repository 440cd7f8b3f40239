// Stand-in for the beehive framework's network helper: the platform's active network as Wi-Fi, mobile or none,
// and listeners kept (this stand-in watches no connectivity change, so none is told).
package com.alipay.mobile.beehive.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkUtil {
    /** Mobile kinds lie between NETWORK_MOBILE_FAST and NETWORK_NONE; callers compare by order. */
    public enum Network {
        NETWORK_WIFI, NETWORK_MOBILE_FAST, NETWORK_MOBILE_MIDDLE, NETWORK_MOBILE_SLOW, NETWORK_NONE
    }

    public interface NetworkListener {
        void onNetworkChanged(Network oldType, Network newType);
    }

    private static final NetworkUtil INSTANCE = new NetworkUtil();
    private final List<NetworkListener> listeners = new CopyOnWriteArrayList<>();

    public static NetworkUtil getInstance() {
        return INSTANCE;
    }

    public Network getNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return Network.NETWORK_NONE;
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? Network.NETWORK_WIFI : Network.NETWORK_MOBILE_FAST;
        } catch (RuntimeException e) {
            return Network.NETWORK_NONE;
        }
    }

    public Network getNetworkType(Context context) {
        return getNetwork(context);
    }

    public synchronized void addNetworkListener(NetworkListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    public synchronized void removeNetworkListener(NetworkListener listener) {
        listeners.remove(listener);
    }
}
