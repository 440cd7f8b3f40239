/*
 * Keeps a shared, cached description of the device's active network and exposes it through static
 * helpers. fetchNetworkState writes a two-slot array from the ConnectivityManager's active network
 * info. getNetworkState fills that array on first use and afterwards returns it unchanged until
 * refreshNetworkState runs again. register listens for connectivity broadcasts, and each broadcast
 * submits the one shared NetworkUpdateTask to TaskExecutor, which refreshes the cache and then
 * updates the operator and device status. getNetworkType is separate from the cache: it reads
 * connectivity afresh on each call and maps mobile subtypes to generation labels.
 */
package com.alibaba.analytics.core.network;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.alibaba.analytics.core.Variables;
import com.alibaba.analytics.utils.Logger;
import com.alibaba.analytics.utils.TaskExecutor;
import com.alibaba.analytics.utils.UTMCDevice;

/**
 * network utils.
 */

public class NetworkUtil {

    public static final String NETWORK_CLASS_WIFI = "Wi-Fi";
    public static final String NETWORK_CLASS_2_3_G = "2G/3G";
    public static final String NETWORK_CLASS_2_G = "2G";
    public static final String NETWORK_CLASS_3_G = "3G";
    public static final String NETWORK_CLASS_4_G = "4G";
    public static final String NETWORK_CLASS_5_G = "5G";
    public static final String NETWORK_CLASS_UNKNOWN = "Unknown";
    public static final String ZERO_MAC_ADDRESS = "00:00:00:00:00:00";
    public static final String TAG = "NetworkUtil";
    /**
     * Slot 0 holds the access label ("Wi-Fi", "2G/3G" or "Unknown") and slot 1 holds the mobile
     * subtype name, or "Unknown"; getters return this same array, so callers see later writes to
     * it.
     */
    public static String[] networkState = {"Unknown", "Unknown"};
    /**
     * Set after the first fetch, even one that failed, so getNetworkState then stops fetching and
     * relies on refreshNetworkState for updates.
     */
    public static boolean stateFetched = false;
    /**
     * Caches the 5 GHz probe so WifiManager is queried at most once per process.
     */
    public static boolean is5GChecked = false;
    public static boolean is5GSupported = false;
    /**
     * Single shared instances: register, the receiver and unRegister all work with these same
     * objects.
     */
    public static NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();
    public static NetworkUpdateTask networkUpdateTask = new NetworkUpdateTask();

    public static NetworkUpdateTask getNetworkUpdateTask() {
        return NetworkUtil.networkUpdateTask;
    }

    /**
     * Unlike getNetworkState, this always fetches, whatever stateFetched says.
     */
    public static void refreshNetworkState(Context context) {
        fetchNetworkState(context);
    }

    /**
     * Maps a TelephonyManager subtype to a generation label; for example NETWORK_TYPE_HSPA gives
     * "3G" and NETWORK_TYPE_LTE gives "4G".
     */
    public static String getNetworkClass(int networkType) {
        String temp = NETWORK_CLASS_UNKNOWN;
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                temp = NETWORK_CLASS_2_G;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                temp = NETWORK_CLASS_3_G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                temp = NETWORK_CLASS_4_G;
                break;
            // NR is reported as 4G here
            case TelephonyManager.NETWORK_TYPE_NR:
                temp = NETWORK_CLASS_4_G;
                break;
            // Any unlisted subtype, including NETWORK_TYPE_UNKNOWN (0), returns "Unknown"
            // directly.
            default:
                return NETWORK_CLASS_UNKNOWN;
        }
        return temp;
    }

    /**
     * Synchronized so that concurrent refreshes from the task and from first-use getters do not
     * interleave their writes to the two slots.
     */
    public static synchronized void fetchNetworkState(Context context) {
        if (null == context) {
            return;
        }

        try {
            // 检测权限
            if (PackageManager.PERMISSION_GRANTED != context.getPackageManager().checkPermission(
                    Manifest.permission.ACCESS_NETWORK_STATE, context.getPackageName())) {
                // Without ACCESS_NETWORK_STATE the connectivity query is not attempted and both
                // slots reset to "Unknown".
                networkState[0] = NETWORK_CLASS_UNKNOWN;
                networkState[1] = NETWORK_CLASS_UNKNOWN;
                return;
            }

            ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null == connectivity) {
                networkState[0] = NETWORK_CLASS_UNKNOWN;
                networkState[1] = NETWORK_CLASS_UNKNOWN;
                return;
            } else { // get network info to tell what type of network the device has
                // The active network info is obtained through a static helper that takes the
                // ConnectivityManager, rather than by calling it directly.
                NetworkInfo info = com.alibaba.wireless.security.aopsdk.replace.android.net.ConnectivityManager.getActiveNetworkInfo(connectivity);

                if (null != info && info.isConnected()) {
                    // network is available, and then get the network type
                    if (ConnectivityManager.TYPE_WIFI == info.getType()) {
                        networkState[0] = NETWORK_CLASS_WIFI;
                        networkState[1] = NETWORK_CLASS_UNKNOWN;
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        // Mobile networks are stored as the combined "2G/3G" label with the raw
                        // subtype name, such as "LTE", in slot 1. A connected network that is
                        // neither Wi-Fi nor mobile leaves both slots as they were.
                        networkState[0] = NETWORK_CLASS_2_3_G;
                        networkState[1] = info.getSubtypeName();
                    }
                } else {
                    // no network available
                    networkState[0] = NETWORK_CLASS_UNKNOWN;
                    networkState[1] = NETWORK_CLASS_UNKNOWN;
                }
            }
        } catch (Exception e) {
            // The exception is only logged; the slots keep whatever was last written.
            Logger.d(TAG, e);
        }
        // Reached on every path except the early returns above, so a failed first fetch still
        // marks the state as fetched.
        if (!stateFetched) {
            stateFetched = true;
        }
    }

    /**
     * Returns the cached slot 0 and falls back to "Unknown" if reading it throws.
     */
    public static String getAccess(Context context) {
        try {
            return getNetworkState(context)[0];
        } catch (Exception e) {
        }
        return NETWORK_CLASS_UNKNOWN;
    }

    public static String getAccsssSubType(Context context) {
        try {
            String[] access = getNetworkState(context);
            // For mobile access this returns the subtype name from slot 1. Otherwise it returns
            // "5G" only when slot 1 holds exactly that label, and "Unknown" in every other case.
            if (access[0].equals(NETWORK_CLASS_2_3_G)) {
                return access[1];
            } else if (access[1].equals(NETWORK_CLASS_5_G)) {
                    return NETWORK_CLASS_5_G;
                }
        } catch (Exception e) {}
        return NETWORK_CLASS_UNKNOWN;
    }

    public static boolean isDevice5GSupported(Context context) {
        // A cached answer is returned without touching WifiManager.
        if (is5GChecked) {
            return is5GSupported;
        }
        try {
            WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            is5GSupported = wifiManager.is5GHzBandSupported();
            return is5GSupported;
        } catch (Throwable t) {
            // no-op
        } finally {
            // This runs on both the return and the throw paths, so a failed probe is cached as
            // false and is never retried.
            is5GChecked = true;
        }
        return is5GSupported;
    }

    /**
     * Fetches lazily once. Later calls return the cached array without checking connectivity.
     */
    public static String[] getNetworkState(Context context) {
        if (!stateFetched) {
            fetchNetworkState(context);
        }
        return networkState;
    }

    /**
     * get network type for upload.
     */
    public static String getNetworkType() {
        // Uses the global context rather than a parameter, and it neither reads nor updates the
        // cached array.
        Context context = Variables.getInstance().getContext();
        if (null == context) {
            return NetworkUtil.NETWORK_CLASS_UNKNOWN;
        }

        try {
            // 检测权限
            if (PackageManager.PERMISSION_GRANTED != context.getPackageManager().checkPermission(
                    Manifest.permission.ACCESS_NETWORK_STATE, context.getPackageName())) {
                return NETWORK_CLASS_UNKNOWN;
            }

            // get network info to tell what type of network the device has
            ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = com.alibaba.wireless.security.aopsdk.replace.android.net.ConnectivityManager.getActiveNetworkInfo(connectivity);

            // no network available
            if (null == info) {
                return NETWORK_CLASS_UNKNOWN;
            }

            // network is available, and then get the network type
            if (info.isConnected()) {
                // Wi-Fi returns "Wi-Fi". Mobile returns the generation from getNetworkClass, for
                // example an LTE subtype gives "4G". A disconnected network, or any other type,
                // falls through to "Unknown".
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return NETWORK_CLASS_WIFI;
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return getNetworkClass(info.getSubtype());
                }
            }
        } catch (Throwable t) {
            // no-op
        }
        return NetworkUtil.NETWORK_CLASS_UNKNOWN;

    }

    /**
     * just for wifi.
     */
    @Deprecated
    public static String getWifiAddress(Context context) {
        // This always returns the all-zero constant and never queries the hardware.
        return ZERO_MAC_ADDRESS;
    }

    /**
     * check network,return true when connecting internet
     */
    public static boolean isConnectInternet(Context context) {
        // Returns false only when the permission is granted and the active network is missing or
        // not connected. A null context, a null ConnectivityManager, a missing permission or an
        // exception all reach the final true.
        if (context != null) {
            try {
                ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivity != null && context.getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE",
                        context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                    NetworkInfo netWorkInfo = com.alibaba.wireless.security.aopsdk.replace.android.net.ConnectivityManager.getActiveNetworkInfo(connectivity);
                    if (null != netWorkInfo) {
                        if (netWorkInfo.isConnected()) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * get wifi ip address
     */
    @Deprecated
    public static String getWifiIpAddress(Context context) {
        // This always returns null.
        return null;
    }

    // “当前手机是否是wifi网络”
    public static boolean isWifi(Context context) {
        // Reads the cache, so the result reflects the last fetch rather than the live state.
        try {
            if (context != null) {
                String[] access = getNetworkState(context);
                if (access[0].equals(NETWORK_CLASS_WIFI)) {
                    Logger.d(TAG, "isWifi");
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    // “当前手机是否是2G/3G承载网络”
    public static boolean isMobile(Context context) {
        try {
            if (context != null) {
                String[] access = getNetworkState(context);
                // Returns true when slot 0 holds one of the mobile labels. After a cellular fetch,
                // slot 0 is "2G/3G".
                if (access[0].equals(NETWORK_CLASS_2_G) || access[0].equals(NETWORK_CLASS_3_G) || access[0].equals(NETWORK_CLASS_4_G)
                        || access[0].equals(NETWORK_CLASS_2_3_G)) {
                    Logger.d(TAG, "isMobile");
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static void register(Context context) {
        if (null == context) {
            return;
        }

        // Listens for the connectivity-change broadcast; each one submits the shared update task.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkChangeReceiver, filter);

        try {
            NetworkOperatorUtil.init(context);
        } catch (Exception e) {
        }
        // Submits an immediate refresh so the cache is populated without waiting for the first
        // broadcast.
        TaskExecutor.getInstance().submit(networkUpdateTask.setContext(context));

    }

    public static void unRegister(Context context) {
        if (null == context) {
            return;
        }

        if (null == networkChangeReceiver) {
            return;
        }

        // Android throws IllegalArgumentException if this receiver is not currently registered, so
        // this call must follow a matching register.
        context.unregisterReceiver(networkChangeReceiver);

    }

    /**
     * One instance is shared by register and every broadcast, so each submission overwrites the
     * context field that the pending runs will read.
     */
    public static class NetworkUpdateTask implements Runnable {
        public Context context;

        /**
         * Returns this, so the call can be passed straight to submit.
         */
        public NetworkUpdateTask setContext(Context context) {
            this.context = context;
            return this;
        }

        @Override
        public void run() {
            if (null == context) {
                return;
            }

            // The cache is refreshed first, before the operator and device status updates run.
            refreshNetworkState(context);

            NetworkOperatorUtil.updateNetworkOperator(context);

            UTMCDevice.updateUTMCDeviceNetworkStatus(context);
        }
    }

    public static class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The work goes to the executor instead of running on the receiver's thread, and every
            // submission reuses the same task object.
            TaskExecutor.getInstance().submit(getNetworkUpdateTask().setContext(context));
        }
    }

}
