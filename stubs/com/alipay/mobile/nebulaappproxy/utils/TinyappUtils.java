// Stand-in for the mini-app proxy's helpers: a mini app's name, from the page's start parameters.
package com.alipay.mobile.nebulaappproxy.utils;

import android.os.Bundle;

import com.alipay.mobile.h5container.api.H5Page;

public final class TinyappUtils {
    private TinyappUtils() {
    }

    public static String getAppName(String appId, H5Page page) {
        Bundle params = page == null ? null : page.getParams();
        return params == null ? null : params.getString("appName");
    }

    /** The signed-in user's id, as the H5 container knows it. */
    public static String getUserId() {
        return com.alipay.mobile.nebula.util.H5Utils.getUserId();
    }
}
