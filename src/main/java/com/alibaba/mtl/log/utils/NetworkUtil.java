/*
 * Reports the device's network status from Android connectivity services in two ways.
 * getNetworkType queries the active network on each call and classes mobile links as 2G, 3G or 4G,
 * while isConnected reports link state. Once registered for connectivity changes, a broadcast
 * receiver submits a shared updater to a task executor. The updater rewrites a static two-slot
 * array that getNetworkState hands back. Until register has run, that array keeps its initial
 * values.
 */
package com.alibaba.mtl.log.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.mtl.log.ContextHolder;
import com.taobao.verify.Verifier;

public class NetworkUtil {
    public static final String NETWORK_CLASS_2_G = "2G";
    public static final String NETWORK_CLASS_3_G = "3G";
    public static final String NETWORK_CLASS_4_G = "4G";
    public static final String NETWORK_CLASS_UNKNOWN = "Unknown";
    public static final String NETWORK_CLASS_WIFI = "wifi";
    // [0] connection kind, [1] mobile subtype name
    private static String[] networkInfo = {"Unknown", "Unknown"};
    /**
     * One receiver instance serves both register and unRegister, so unregistering passes the very
     * object that was registered.
     */
    private static NetworkStatusReceiver receiver = new NetworkStatusReceiver();
    /**
     * One updater is reused for every broadcast. withContext overwrites its context each time, so
     * a queued run uses whichever context was set last.
     */
    private static NetworkStateUpdater updater = new NetworkStateUpdater();

    public NetworkUtil() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    private static class NetworkStateUpdater implements Runnable {
        private Context context;

        private NetworkStateUpdater() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }

        public NetworkStateUpdater withContext(Context context) {
            this.context = context;
            return this;
        }

        @Override
        public void run() {
            // A null context leaves the array untouched. Any exception below is swallowed, so the
            // update simply stops where it failed.
            if (this.context != null) {
                try {
                    // Without the permission the kind falls back to Unknown.
                    if (this.context.getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE", this.context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                        NetworkUtil.networkInfo[0] = "Unknown";
                        return;
                    }
                    ConnectivityManager conManager = (ConnectivityManager) this.context.getSystemService("connectivity");
                    if (conManager == null) {
                        NetworkUtil.networkInfo[0] = "Unknown";
                        return;
                    }
                    NetworkInfo internetNwInfo = conManager.getActiveNetworkInfo();
                    // If there is no active network, if it is not connected, or if it is neither
                    // Wi-Fi nor mobile, both slots keep their previous values.
                    if (internetNwInfo != null && internetNwInfo.isConnected()) {
                        // This writes "Wi-Fi", unlike the "wifi" that getNetworkType returns.
                        if (ConnectivityManager.TYPE_WIFI == internetNwInfo.getType()) {
                            NetworkUtil.networkInfo[0] = "Wi-Fi";
                        } else if (internetNwInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            NetworkUtil.networkInfo[0] = "2G/3G";
                            // Slot 1 is written only on mobile networks, so after a switch to
                            // Wi-Fi it still holds the last mobile subtype name.
                            NetworkUtil.networkInfo[1] = internetNwInfo.getSubtypeName();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    private static class NetworkStatusReceiver extends BroadcastReceiver {
        private NetworkStatusReceiver() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The update runs on the executor rather than inside onReceive, so the broadcast
            // callback returns without making the connectivity queries itself.
            TaskExecutor.getInstance().submit(NetworkUtil.updater.withContext(context));
        }
    }

    /**
     * The context argument is not read. The method returns the shared array itself rather than a
     * copy, so its contents follow later updates.
     */
    public static String[] getNetworkState(Context context) {
        return networkInfo;
    }

    /**
     * Each path that fails or cannot tell ends at "Unknown". This covers no context, a missing
     * permission, no manager, no active network, a disconnected link, a link that is neither Wi-Fi
     * nor mobile, and any Throwable.
     */
    public static String getNetworkType() {
        String result = "Unknown";
        Context context = ContextHolder.getContext();
        if (context == null) {
            return "Unknown";
        }
        try {
            if (context.getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE", context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return "Unknown";
            }
            ConnectivityManager conManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (conManager == null) {
                return "Unknown";
            }
            NetworkInfo internetNwInfo = conManager.getActiveNetworkInfo();
            if (internetNwInfo == null) {
                return "Unknown";
            }
            if (internetNwInfo.isConnected()) {
                if (internetNwInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return NETWORK_CLASS_WIFI;
                }
                if (internetNwInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Mobile links are classed by subtype; for example, NETWORK_TYPE_LTE gives
                    // "4G" and NETWORK_TYPE_EDGE gives "2G".
                    return toNetworkClass(internetNwInfo.getSubtype());
                }
            }
            return result;
        } catch (Throwable th) {
        }
        return result;
    }

    /**
     * Defaults to true, so a missing context, a null manager or an exception all report connected.
     * Only an active network that is absent or not connected gives false. No permission check is
     * made here.
     */
    public static boolean isConnected() {
        boolean z = true;
        Context context = ContextHolder.getContext();
        if (context != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
                if (cm != null) {
                    NetworkInfo ni = cm.getActiveNetworkInfo();
                    if (ni != null) {
                        z = ni.isConnected();
                    } else {
                        z = false;
                    }
                }
            } catch (Exception e) {
            }
        }
        return z;
    }

    /**
     * Maps a TelephonyManager network type constant to a generation label; any subtype not listed,
     * including NETWORK_TYPE_UNKNOWN, falls through to "Unknown".
     */
    private static String toNetworkClass(int networkType) {
        switch (networkType) {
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
            default:
                return "Unknown";
        }
    }

    /**
     * Returns the Wi-Fi MAC address reported by WifiManager, or the initial default string when
     * the context, manager or connection info is null or the reported address is empty.
     */
    public static String getWifiAddress(Context ctx) {
        String macAddr = "00:00:00:00:00:00";
        if (ctx != null) {
            WifiManager wifi = (WifiManager) ctx.getSystemService("wifi");
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    macAddr = info.getMacAddress();
                    if (TextUtils.isEmpty(macAddr)) {
                        return "00:00:00:00:00:00";
                    }
                }
            }
        }
        return macAddr;
    }

    public static void register(Context context) {
        if (context != null) {
            // Listens for the system connectivity change broadcast, and each delivery triggers an
            // asynchronous refresh of the shared array. A null context is ignored.
            context.registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    public static void unRegister(Context context) {
        // Only a null context skips the call, since the receiver is set when the class loads and
        // the shown code never reassigns it.
        if (context != null && receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
