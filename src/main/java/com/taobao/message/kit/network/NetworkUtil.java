/*
 * Static helpers that query Android connectivity and telephony services to classify the current
 * network, plus a static cache of the last classification. getNetworkState maps the active network
 * to one of the NETWORK_* codes; that code is what NetworkManager caches and what
 * isBadNetworkStatus checks. The string helpers instead scan all networks or look up the wifi and
 * mobile networks by type. Active-network lookups go through getActiveNetworkInfo. isNetworkOnline
 * is the one check that sends traffic, by running ping.
 */
package com.taobao.message.kit.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.io.IOException;

public class NetworkUtil {

    public final static String LOG_TAG = "Network";

    /**
     * Values returned by getNetConnType: wifi for a connected wifi network, gprs for a connected
     * mobile network, none otherwise.
     */
    public static final String CONN_TYPE_WIFI = "wifi";

    public static final String CONN_TYPE_GPRS = "gprs";

    public static final String CONN_TYPE_NONE = "none";

    /**
     * Codes returned by getNetworkState, from 0 to 5. NetworkManager treats anything other than
     * NETWORK_NONE as available, and NETWORK_MOBILE is the fallback for connected subtypes not
     * listed in the switch.
     */
    public static final int NETWORK_NONE = 0;

    public static final int NETWORK_WIFI = 1;

    public static final int NETWORK_2G = 2;

    public static final int NETWORK_3G = 3;

    public static final int NETWORK_4G = 4;

    public static final int NETWORK_MOBILE = 5;

    // Enum default sim state: SIM_STATE_UNKNOWN
    public static final int SIM_UNKNOW = -2;

    public static final int SIM_NO = -1;

    public static final int SIM_OK = 0;

    public static final int CHINA_MOBILE = 1;    // 移动

    public static final int CHINA_UNICOM = 2;  // 联通

    public static final int CHINA_TELECOM = 3; // 电信

    public static boolean proxy = false;

    /**
     * Holds the last getNetworkState result stored through setNetworkStateCache or
     * updateNetworkStateCache. It starts at 0, which equals NETWORK_NONE, until first written.
     */
    public static int networkStateCache = 0;

    public static BroadcastReceiver receiver;


    /**
     * 功能描述：获取网络连接状态 <br>
     * <pre>
     * 网络连接有4种状态：
     *
     * NONE : 无网络
     * WIFI : WIFI网
     * 2G 　: 移动2G或者联通2G(GPRS等速率较慢的网络)
     * 3G 　: 移动3G或者联通3D(UMTS等速率较快的网络)
     * 4G 　: 移动4G(TDLTE)
     * </pre>
     */
    public static int getNetworkState(Context context) throws Throwable {
        // conn is only null-checked here. The active network itself is fetched separately through
        // getActiveNetworkInfo.
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn == null) {
            return NETWORK_NONE;
        }

        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isAvailable()) {
            return NETWORK_NONE;
        }

        // 判断是否WIFI
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            NetworkInfo.State state = info.getState();
            // A wifi network that is neither connected nor connecting does not return here but
            // falls through to the subtype checks below.
            if (null != state && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                return NETWORK_WIFI;
            }
        }

        // 不是WIFI时判断新类型
        NetworkInfo.State state = info.getState();
        String strSubTypeName = info.getSubtypeName();

        // Only CONNECTED or CONNECTING states are classified. Any other state, such as
        // DISCONNECTED, ends at NETWORK_NONE.
        if (null != state && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
            // For example, a connected network with subtype NETWORK_TYPE_LTE returns NETWORK_4G
            // (4), and one with NETWORK_TYPE_HSPA returns NETWORK_3G (3).
            switch (info.getSubtype()) {
                // 2G:速度较慢的网络，GPRS/CDMA/EDGE等
                case TelephonyManager.NETWORK_TYPE_GPRS: // 联通2g
                case TelephonyManager.NETWORK_TYPE_CDMA: // 电信2g
                case TelephonyManager.NETWORK_TYPE_EDGE: // 移动2g
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NETWORK_2G;
                // 3G:速度较快的网络，WCDMA/CDMA2000/EVDO等
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_UMTS: // 联通3g
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0: // 电信3g
                case TelephonyManager.NETWORK_TYPE_EVDO_A: // 电信3g
                case TelephonyManager.NETWORK_TYPE_EVDO_B: // 电信3g
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return NETWORK_3G;
                // 4G:移动4G
                case TelephonyManager.NETWORK_TYPE_LTE: // 移动4g
                    return NETWORK_4G;
                // Unlisted or unknown subtypes are matched by subtype name, ignoring case.
                // TD-SCDMA, WCDMA and CDMA2000 count as 3G, and any other name gives
                // NETWORK_MOBILE (5).
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    // 中国移动2G 3G 4G制式
                    if (strSubTypeName.equalsIgnoreCase("TD-SCDMA")) {
                        return NETWORK_3G;
                    } else if (strSubTypeName.equalsIgnoreCase("WCDMA")) {
                        return NETWORK_3G;
                    } else if (strSubTypeName.equalsIgnoreCase("CDMA2000")) {
                        return NETWORK_3G;
                    }

                    return NETWORK_MOBILE;
            }
        }

        return NETWORK_NONE;
    }

    /**
     * 功能描述：获取当前的网络类型(仅对安卓有效) <br>
     */
    public static String getNetworkType(Context context) {
        // Describes the first connected or connecting network among all networks. Returns null
        // when none qualifies or the service is missing, and isNetworkAvailable(Context) relies on
        // that null.
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn != null) {
            NetworkInfo[] networkinfo = null;
            try {
                Network[] allNetworks = conn.getAllNetworks();
                if (allNetworks != null && allNetworks.length != 0) {
                    networkinfo = new NetworkInfo[allNetworks.length];
                    for (int i = 0; i < allNetworks.length; i++) {
                        networkinfo[i] = conn.getNetworkInfo(allNetworks[i]);
                    }
                }
            } catch (Exception e) {
                // A failure while listing networks is logged and leaves networkinfo null, so the
                // method returns null.
                MessageLog.e(LOG_TAG, e.getMessage());
            }

            if (networkinfo != null) {
                for (int i = 0; i < networkinfo.length; i++) {
                    // Entries can be null, and the scan skips them rather than stopping.
                    if (networkinfo[i] != null) {
                        NetworkInfo.State nstate = networkinfo[i].getState();
                        if (NetworkInfo.State.CONNECTED == nstate || NetworkInfo.State.CONNECTING == nstate) {
                            String extra = networkinfo[i].getExtraInfo();
                            // Type and subtype names are joined with a space, but the extra info
                            // is appended with no separator. A null extra appears as the text
                            // "null".
                            return networkinfo[i].getTypeName() + " " + networkinfo[i].getSubtypeName() + extra;
                        }
                    } // if (networkinfo[i] != null)
                } // for
            }

        }
        return null;
    }

    /**
     * 功能描述：判断网络是否连接 <br>
     * <pre>
     * 需要ACCESS_NETWORK_STATE权限
     * </pre>
     */
    public static boolean isNetworkAvailable(Context context) {
        // True as soon as any network is connected or even still connecting.
        return getNetworkType(context) != null;
    }

    public static boolean isOnlyMobileActive(Context context) {
        boolean hasWIFI = false;
        boolean hasMobile = false;
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] allNetworkInfo = cm.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                for (int index = 0; index < allNetworkInfo.length; index++) {
                    // Any connected network whose type name is not exactly "WIFI" counts as
                    // mobile. The result is true only when such a network is connected and no wifi
                    // network is.
                    if (allNetworkInfo[index].isConnected()) {
                        if (allNetworkInfo[index].getTypeName().equals("WIFI")) {
                            hasWIFI = true;
                        } else {
                            hasMobile = true;
                        }
                    }
                }
            }
        }
        return hasMobile && !hasWIFI;
    }

    public static boolean isWiFiActive(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] networkInfo = connectivity.getAllNetworkInfo();
            if (networkInfo != null) {
                for (int i = 0; i < networkInfo.length; i++) {
                    // Returns on the first connected network named "WIFI". Unlike getNetworkType,
                    // a network that is only CONNECTING does not count here.
                    if (networkInfo[i].getTypeName().equals("WIFI") && networkInfo[i].isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 功能描述：返回手机服务提供商名称 <br>
     * 需要android.Manifest.permission.READ_PHONE_STATE权限
     */
    public static String getProvidersName(Context context) {
        String ProvidersName;
        String IMSI;
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return "unknown";
        }
        try {
            // Only the prefixes below map to a provider name. Any other operator string, a null
            // value, an exception or a missing service gives "unknown".
            IMSI = telephonyManager.getNetworkOperator();
            if (IMSI == null) {
                return "unknown";
            }
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                ProvidersName = "中国移动";
            } else if (IMSI.startsWith("46001")) {
                ProvidersName = "中国联通";
            } else if (IMSI.startsWith("46003")) {
                ProvidersName = "中国电信";
            } else {
                ProvidersName = "unknown";
            }
        } catch (Exception e) {
            ProvidersName = "unknown";
            MessageLog.e(LOG_TAG, e.getMessage());
        }
        return ProvidersName;
    }


    /**
     * 获取当前有效网络类型名称
     */
    public static String getNetConnType(Context context) {
        try {
            // Wifi is checked before mobile, so a device with both connected reports wifi. Only
            // the CONNECTED state counts, and any exception falls through to none without logging.
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conn == null) {
                MessageLog.w(LOG_TAG, "can not get Context.CONNECTIVITY_SERVICE");
                return CONN_TYPE_NONE;
            }

            NetworkInfo networkinfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkinfo != null) {
                NetworkInfo.State nstate = networkinfo.getState();
                if (NetworkInfo.State.CONNECTED == nstate) {
                    return CONN_TYPE_WIFI;
                }
            } else {
                MessageLog.w(LOG_TAG, "can not get ConnectivityManager.TYPE_WIFI");
            }

            networkinfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkinfo != null) {
                NetworkInfo.State nstate = networkinfo.getState();
                if (NetworkInfo.State.CONNECTED == nstate) {
                    return CONN_TYPE_GPRS;
                }
            } else {
                MessageLog.w(LOG_TAG, "can not get ConnectivityManager.TYPE_MOBILE");
            }
        } catch (Exception e) {
        }

        return CONN_TYPE_NONE;
    }
    public static boolean isWifi() throws Throwable {
        boolean flag = false;
        NetworkInfo info = getActiveNetworkInfo(Env.getApplication());
        if (null != info) {
            // All three conditions must hold: available, wifi type and CONNECTED. A null active
            // network gives false.
            flag = info.isAvailable() &&
                    info.getType() == ConnectivityManager.TYPE_WIFI &&
                    info.getState() == NetworkInfo.State.CONNECTED;
        }
        return flag;
    }

    /**
     * @return networkStateCache.
     */
    public static int getNetworkStateCache() {
        return networkStateCache;
    }

    /**
     * @param networkStateCache the networkStateCache to set.
     */
    public static void setNetworkStateCache(int networkStateCache) {
        NetworkUtil.networkStateCache = networkStateCache;
    }

    public static void updateNetworkStateCache(Context context) throws Throwable {
        // Equivalent to setNetworkStateCache(getNetworkState(context)). A Throwable from the
        // lookup leaves the cache unchanged, because the assignment happens only after the call
        // returns.
        networkStateCache = getNetworkState(context);
    }

    public static boolean isBadNetworkStatus() throws  Throwable{
        // NETWORK_NONE, NETWORK_2G and NETWORK_3G give true; NETWORK_WIFI, NETWORK_4G and
        // NETWORK_MOBILE give false.
        int networkState = getNetworkState(Env.getApplication());
        if(networkState == NetworkUtil.NETWORK_NONE) {
            return true;
        }
        return (networkState != NetworkUtil.NETWORK_WIFI) && (networkState == NetworkUtil.NETWORK_2G || networkState == NetworkUtil.NETWORK_3G);
    }
    public static boolean isNetworkAvailable() throws Throwable {
        // Unlike isNetworkAvailable(Context), this checks only the active network and requires it
        // to be fully connected.
        NetworkInfo info = getActiveNetworkInfo(Env.getApplication());
        if (info == null) {
            return false;
        } else {
            return info.isConnected();
        }
    }
    /**
     * Declared to throw Throwable, but any Exception in the lookup is caught and turned into a
     * null result.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) throws Throwable {
        NetworkInfo networkInfo = null;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivity == null) {
                return null;
            }
            // 经安全SDK的替换方法获取当前网络信息
            networkInfo = com.alibaba.wireless.security.aopsdk.replace.android.net.ConnectivityManager.getActiveNetworkInfo(connectivity);
            // When the wrapper's lookup yields null, the platform lookup of getActiveNetwork() is
            // used instead.
            if (networkInfo == null) {
                networkInfo = connectivity.getNetworkInfo(connectivity.getActiveNetwork());
            }
        } catch (Exception e) {
            return null;
        }
        return networkInfo;
    }

    public static boolean isNetworkOnline() {
        Runtime runtime = Runtime.getRuntime();
        try {
            // Runs ping once, with a count of one, as a separate process. waitFor blocks the
            // calling thread until that process exits.
            Process ipProcess = runtime.exec("ping -c 1 114.114.114.114");
            int exitValue;
            try {
                exitValue = ipProcess.waitFor();
            } finally {
                // destroy runs in finally, so the process is ended even if waiting is interrupted.
                ipProcess.destroy();
            }
            // Exit value 0 means ping got a reply. Any other exit value, an IOException starting
            // the process, or an interruption gives false.
            if (exitValue == 0) {
                return true;
            } else {
                return false;
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }
}
