/*
 * Keeps one process-wide view of the current network, recomputing it on each connectivity
 * broadcast and copying its type into Configuration.networkType. calNetwork classifies the active
 * network into netType and bandWidth on the shared NetworkStatus object, which getNetworkStatus
 * hands out by reference. The single listener hears about a change only when netType differs from
 * its previous value. destroy stops the broadcasts.
 */
package com.taobao.downloader.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.net.ConnectivityManagerCompat;
import android.telephony.TelephonyManager;

import com.taobao.downloader.Configuration;
import com.taobao.downloader.util.Log;

import java.io.Serializable;

public final class NetworkManager {

    /**
     * Created by the first getInstance call with a non-null context. Later contexts are ignored,
     * and a null context before that call returns null.
     */
    private static NetworkManager instance = null;
    /**
     * Kept for system service lookups during every recompute and for unregistering the receiver in
     * destroy.
     */
    private Context        context;
    private TaskManager.NetworkStatus networkStatus;
    private NetChangeListener netChangeListener;

    private BroadcastReceiver broadcastReceiver;


    /**
     * 单例
     * @param context
     * @return
     */
    public static NetworkManager getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new NetworkManager(context);
        }
        return instance;
    }

    /**
     * 注册网络改变事件监听器
     * @param netChangeListener
     */
    public final void setNetChangeListener(NetChangeListener netChangeListener) {
        this.netChangeListener = netChangeListener;
    }

    public final TaskManager.NetworkStatus getNetworkStatus() {
        return networkStatus;
    }

    /**
     * 监听网络变化
     * @param context
     */
    private NetworkManager(Context context) {
        this.context = context;
        networkStatus = new TaskManager.NetworkStatus();

        // Runs before the receiver exists, so the status is filled and published even if no
        // broadcast ever arrives.
        calNetwork();

        Configuration.networkType = networkStatus.netType;

        IntentFilter mNetWorkIntentFilter = new IntentFilter();
        mNetWorkIntentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);

        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                int oldNetType = networkStatus.netType;

                calNetwork();

                Configuration.networkType = networkStatus.netType;

                // Only the type is compared, so a bandwidth change alone, such as a new wifi link
                // speed, updates the status without notifying the listener.
                if (oldNetType != networkStatus.netType) {
                    if (netChangeListener != null) {
                        netChangeListener.onChange(networkStatus);
                    }
                } else {
                    Log.debug("network", " network status is not changed {}", oldNetType);
                }
            }
        };

        context.registerReceiver(broadcastReceiver, mNetWorkIntentFilter);
    }

    public final void destroy() {
        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * 计算网络环境
     */
    private void calNetwork() {
        ConnectivityManager localConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (localConnectivityManager == null) {
            setNoNetwork();

        } else {
            NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();

            if (localNetworkInfo == null) {
                setNoNetwork();
            } else {
                try {
                    // netType codes: 0 means no active network, 1 metered wifi, 4 unmetered wifi,
                    // and 2 any other active network type.
                    if (localNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        if (isActiveNetworkMetered(localConnectivityManager)) {
                            networkStatus.netType = 1;
                        } else {
                            networkStatus.netType = 4;
                        }
                        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        // For wifi, bandWidth holds the link speed; for other networks it holds
                        // the TelephonyManager network type constant, not a speed.
                        networkStatus.bandWidth = wm.getConnectionInfo().getLinkSpeed();
                    } else {
                        networkStatus.netType = 2;
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        networkStatus.bandWidth = tm.getNetworkType();
                    }
                } catch (Throwable e) {

                }
            }
        }
    }

    private static boolean isActiveNetworkMetered(ConnectivityManager connectMgr) {
        boolean isMetered = false;
        try {
            // The platform method exists from API 16; older releases use the support library
            // version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                isMetered = connectMgr.isActiveNetworkMetered();
            } else {
                isMetered = ConnectivityManagerCompat.isActiveNetworkMetered(connectMgr);
            }
        } catch (Throwable e) {

        }

        return isMetered;
    }

    private void setNoNetwork() {
        networkStatus.netType = 0;
        networkStatus.bandWidth = 0;
    }

    /**
     * 网络变换监听器
     */
    public interface NetChangeListener extends Serializable {

        /**
         * 触发事件
         * @param networkStatus
         */
        void onChange(TaskManager.NetworkStatus networkStatus);

    }

}
