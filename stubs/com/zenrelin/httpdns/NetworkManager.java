// Stand-in for the HTTP-DNS SDK's network watcher (missing from the tree): the network kind it was last told of.
package com.zenrelin.httpdns;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();
    private volatile String networkInformation;

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    /** Reads the current network from the platform. */
    public void setNetworkContext(Context context) {
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        networkInformation = ni == null ? null : ni.getTypeName();
    }

    public void close() {
        networkInformation = null;
    }

    public void setNetworkInformation(String info) {
        networkInformation = info;
    }

    /** The current network's name, or null before any is known. */
    public String getNetworkInformation() {
        return networkInformation;
    }

    /** Extra query arguments that describe the network, or null. */
    public String getNetworkArgs() {
        String info = networkInformation;
        return info == null ? null : "net=" + info;
    }
}
