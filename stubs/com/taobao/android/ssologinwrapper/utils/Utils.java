// Stand-in for the SSO wrapper's helpers: the API base URLs (setting "sso.api.base", this machine unless set), the HTTPS proxy, views by resource name.
package com.taobao.android.ssologinwrapper.utils;

import android.content.Context;
import android.net.Proxy;
import android.text.TextUtils;
import android.view.View;

import org.apache.http.HttpHost;

public class Utils {
    private static final String BASE = System.getProperty("sso.api.base", "localhost/gw/");
    public static final String BASE_API_URL_HTTP = "http://" + BASE;
    public static final String BASE_API_URL_HTTPS = "https://" + BASE;

    /** The system's HTTP proxy, if one is set. */
    public static HttpHost getHttpsProxyInfo(Context context) {
        String host = System.getProperty("https.proxyHost");
        if (TextUtils.isEmpty(host)) {
            host = Proxy.getDefaultHost();
        }
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        int port = Integer.getInteger("https.proxyPort", Proxy.getDefaultPort());
        return new HttpHost(host, port < 0 ? 80 : port);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static View findViewById(View parent, Context context, String idName) {
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        return id == 0 ? null : parent.findViewById(id);
    }
}
