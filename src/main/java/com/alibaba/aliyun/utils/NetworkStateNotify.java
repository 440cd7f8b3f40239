/*
 * Classifies the device's connection as none, Wi-Fi or mobile, and pushes that value to one
 * listener when network capabilities change. getNetworkState does the classification for both
 * paths that report to the listener: the NetworkCallback created by registerNotify and the
 * broadcast path in ConnectivityReceiver. registerNotify stores the listener and registers a
 * callback limited to Wi-Fi and cellular networks. unregisterNotify removes that callback.
 */
package com.alibaba.aliyun.utils;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import androidx.annotation.RequiresPermission;

/**
 * 网络状态变化通知
 */
public class NetworkStateNotify {

    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_WIFI = 0;
    public static final int NETWORK_MOBILE = 1;
    
    /**
     * 网络状态变化回调接口.
     * state: 参见NETWORK_NONE、NETWORK_WIFI、NETWORK_MOBILE常量
     */
    public interface NetworkStateListener {
        public void notifyNetwork(int state);
    }
    
    private ConnectivityReceiver receiver;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Shared by the receiver and the network callback. Set by registerNotify and not cleared by
     * unregisterNotify.
     */
    private NetworkStateListener listener;

    /**
     * 监听网络变化
     */
    public class ConnectivityReceiver extends BroadcastReceiver {

        @RequiresPermission(ACCESS_NETWORK_STATE)
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Passes null capabilities, so getNetworkState looks up the capabilities of the
                // active network itself.
                int state = currentNetworkState(context);
                if (listener != null) {
                    listener.notifyNetwork(state);
                }
            }
        }
    }

    @RequiresPermission(ACCESS_NETWORK_STATE)
    private int currentNetworkState(Context context) {
        return getNetworkState(context, null);
    }

    @RequiresPermission(ACCESS_NETWORK_STATE)
    public static int getNetworkState(Context context, NetworkCapabilities networkCapabilities) {
        // With null capabilities, the active network's capabilities are looked up. Otherwise the
        // given ones are classified, and the active network is checked only so that NETWORK_NONE
        // is returned when there is none.
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager.getActiveNetwork();
        if (network == null) {
            return NETWORK_NONE;
        }
        if (networkCapabilities == null) {
            networkCapabilities = manager.getNetworkCapabilities(network);
        }

        if (networkCapabilities == null) {
            return NETWORK_NONE;
        }

        // A network must both offer internet and be validated. A Wi-Fi network that is connected
        // but not yet validated still reports NETWORK_NONE.
        if (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ||
                !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            return NETWORK_NONE;
        }

        // Wi-Fi is checked first, so a network with both transports counts as NETWORK_WIFI. Any
        // other transport, such as Ethernet, falls through to NETWORK_NONE.
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NETWORK_WIFI;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return NETWORK_MOBILE;
        }
        return NETWORK_NONE;
    }

    /**
     * 注册网络变化通知
     */
    @RequiresPermission(ACCESS_NETWORK_STATE)
    public void registerNotify(final Context context, final NetworkStateListener listener) {
        this.listener = listener;

        networkCallback = new ConnectivityManager.NetworkCallback() {
            @RequiresPermission(ACCESS_NETWORK_STATE)
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                // Classifies the capabilities delivered for the network that changed.
                int state = getNetworkState(context, networkCapabilities);
                if (listener != null) {
                    listener.notifyNetwork(state);
                }
            }
        };
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkRequest.Builder builder = new NetworkRequest.Builder();
        // Adding both transports matches networks that use either Wi-Fi or cellular.
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        NetworkRequest request = builder.build();

        manager.registerNetworkCallback(request, networkCallback);
    }
    
    /**
     * 注销网络变化通知
     */
    public void unregisterNotify(Context context) {
        // Does nothing if no callback is registered. Clearing the field makes a second call a
        // no-op.
        if (networkCallback != null) {
            final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            manager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
    }
}
