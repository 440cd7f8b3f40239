// Stand-in for the network diagnosis SDK's Channel: the device's networks, their kinds and ids, read from ConnectivityManager.
package com.alibaba.netspeed.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class Channel {

    public enum ConnectionType {
        CONNECTION_UNKNOWN, CONNECTION_ETHERNET, CONNECTION_WIFI, CONNECTION_2G, CONNECTION_3G, CONNECTION_4G,
        CONNECTION_5G, CONNECTION_NONE, CONNECTION_BLUETOOTH, CONNECTION_VPN, CONNECTION_UNKNOWN_CELLULAR
    }

    public static class NetworkState {
        private final boolean connected;
        private final int type;
        private final int subType;

        public NetworkState(boolean connected, int type, int subType) {
            this.connected = connected;
            this.type = type;
            this.subType = subType;
        }

        public boolean isConnected() { return connected; }

        public int getNetworkType() { return type; }

        public int getNetworkSubType() { return subType; }
    }

    private Channel() {
    }

    private static ConnectivityManager cm(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static long networkToNetId(Network network) {
        return network == null ? -1 : network.getNetworkHandle();
    }

    public static Network[] getAllNetworks() {
        try {
            Network[] nets = cm(Utils.getApplication()).getAllNetworks();
            return nets == null ? new Network[0] : nets;
        } catch (RuntimeException e) {
            return new Network[0];
        }
    }

    public static ConnectionType getConnectionType(boolean connected, int type, int subType) {
        if (!connected) {
            return ConnectionType.CONNECTION_NONE;
        }
        switch (type) {
            case ConnectivityManager.TYPE_ETHERNET: return ConnectionType.CONNECTION_ETHERNET;
            case ConnectivityManager.TYPE_WIFI: return ConnectionType.CONNECTION_WIFI;
            case ConnectivityManager.TYPE_BLUETOOTH: return ConnectionType.CONNECTION_BLUETOOTH;
            case ConnectivityManager.TYPE_VPN: return ConnectionType.CONNECTION_VPN;
            case ConnectivityManager.TYPE_MOBILE:
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS: case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA: case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return ConnectionType.CONNECTION_2G;
                    case TelephonyManager.NETWORK_TYPE_UMTS: case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A: case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA: case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B: case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return ConnectionType.CONNECTION_3G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return ConnectionType.CONNECTION_4G;
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return ConnectionType.CONNECTION_5G;
                    default:
                        return ConnectionType.CONNECTION_UNKNOWN_CELLULAR;
                }
            default:
                return ConnectionType.CONNECTION_UNKNOWN;
        }
    }

    public static String stringConnectionType(ConnectionType type) {
        switch (type) {
            case CONNECTION_ETHERNET: return "ethernet";
            case CONNECTION_WIFI: return "wifi";
            case CONNECTION_2G: return "2G";
            case CONNECTION_3G: return "3G";
            case CONNECTION_4G: return "4G";
            case CONNECTION_5G: return "5G";
            case CONNECTION_NONE: return "none";
            case CONNECTION_BLUETOOTH: return "bluetooth";
            case CONNECTION_VPN: return "vpn";
            case CONNECTION_UNKNOWN_CELLULAR: return "cellular";
            default: return "unknown";
        }
    }

    public static class ConnectivityManagerDelegate {
        private static final Map<String, JSONObject> sIpInfo = new HashMap<>();
        private final ConnectivityManager manager;
        private ConnectivityManager.NetworkCallback callback;

        public ConnectivityManagerDelegate(Context context) {
            manager = cm(context);
        }

        public static synchronized void setIpInfoWithCode(String code, JSONObject ipInfo) {
            sIpInfo.put(code, ipInfo);
        }

        private static NetworkState state(NetworkInfo info) {
            if (info == null) {
                return new NetworkState(false, -1, -1);
            }
            return new NetworkState(info.isConnected(), info.getType(), info.getSubtype());
        }

        public NetworkState getNetworkState() {
            return state(manager.getActiveNetworkInfo());
        }

        public NetworkState getNetworkState(Network network) {
            return state(manager.getNetworkInfo(network));
        }

        public Network getDefaultNetwork() {
            return manager.getActiveNetwork();
        }

        public long getDefaultNetId() {
            return networkToNetId(getDefaultNetwork());
        }

        public boolean hasInternetCapability(Network network) {
            NetworkCapabilities caps = manager.getNetworkCapabilities(network);
            return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }

        public JSONObject getNetInfo(Network network) {
            JSONObject info = new JSONObject();
            try {
                NetworkState s = getNetworkState(network);
                info.put("netId", networkToNetId(network));
                info.put("type", stringConnectionType(getConnectionType(s.isConnected(), s.getNetworkType(), s.getNetworkSubType())));
                synchronized (ConnectivityManagerDelegate.class) {
                    JSONObject ip = sIpInfo.get("default");
                    if (ip != null) {
                        info.put("geo", ip);
                    }
                }
            } catch (Exception ignored) {
            }
            return info;
        }

        public void requestMobileNetwork(ConnectivityManager.NetworkCallback networkCallback) {
            releaseCallback();
            callback = networkCallback;
            NetworkRequest request = new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build();
            manager.requestNetwork(request, networkCallback);
        }

        public void releaseCallback() {
            if (callback != null) {
                try {
                    manager.unregisterNetworkCallback(callback);
                } catch (RuntimeException ignored) {
                }
                callback = null;
            }
        }
    }
}
