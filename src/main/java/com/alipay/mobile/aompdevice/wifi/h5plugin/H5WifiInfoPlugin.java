/*
 * Serves one bridge action, getWifiInfo, for H5 pages: onPrepare subscribes to it and handleEvent
 * routes it to getWifiInfo. That method runs four checks in order (connectivity service present,
 * active network is Wi-Fi, Wi-Fi service present, connection info present). If all pass, it
 * replies with a JSON object holding the SSID and BSSID; otherwise it sends error 12 at the first
 * check that fails. Any exception during the lookup is answered with error 11 instead.
 */
package com.alipay.mobile.aompdevice.wifi.h5plugin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;

@Keep
public class H5WifiInfoPlugin extends H5SimplePlugin {

    public static final String TAG = H5WifiInfoPlugin.class.getSimpleName();

    public static final String GET_WIFI_INFO = "getWifiInfo";

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(GET_WIFI_INFO);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        if (GET_WIFI_INFO.equals(event.getAction())) {
            getWifiInfo(context);
        }
        // Returns true for every event that reaches here, including actions other than
        // getWifiInfo, which are otherwise ignored.
        return true;
    }

    @Override
    public void onRelease() {
    }

    private void getWifiInfo(H5BridgeContext context) {
        try {
            //获取系统连接的服务
            ConnectivityManager conn = (ConnectivityManager) H5Utils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conn == null) {
                // All four failure paths send the same code and message, so only the debug log
                // tells them apart.
                context.sendError(12, "get failed");
                H5Log.d(TAG, "getWifiInfo...conn manager is null");
                return;
            }

            //获取当前活动的网络
            NetworkInfo netInfo = com.alibaba.wireless.security.aopsdk.replace.android.net.ConnectivityManager.getActiveNetworkInfo(conn);
            // Fails unless the active network is of Wi-Fi type, so traffic over any other network
            // type ends here with error 12.
            if (netInfo == null || ConnectivityManager.TYPE_WIFI != netInfo.getType()) {
                context.sendError(12, "get failed");
                H5Log.d(TAG, "getWifiInfo...netInfo is null or type is not wifi");
                return;
            }

            WifiManager wifiManager = (WifiManager) H5Utils.getContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                context.sendError(12, "get failed");
                H5Log.d(TAG, "getWifiInfo...WifiManager is null");
                return;
            }

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                context.sendError(12, "get failed");
                H5Log.d(TAG, "getWifiInfo...wifi infi is null");
                return;
            }
            JSONObject wifi = new JSONObject();
            // SSID and BSSID go to the page exactly as WifiInfo returns them, with no trimming or
            // validation.
            wifi.put("SSID", wifiInfo.getSSID());
            wifi.put("BSSID", wifiInfo.getBSSID());
            context.sendBridgeResult(wifi);
        } catch (Exception e) {
            context.sendError(11, "some exception");
            H5Log.e(TAG, "getWifiInfo...e=" + e);
        }
    }
}
