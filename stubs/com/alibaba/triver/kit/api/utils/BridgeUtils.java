// Stand-in for the mini-app kit's address helper: a mini app's address names its app by the "_ariver_appid" parameter.
package com.alibaba.triver.kit.api.utils;

import android.net.Uri;

public final class BridgeUtils {
    private BridgeUtils() {
    }

    public static boolean isTriverUrl(Uri uri) {
        return getAppId(uri) != null;
    }

    public static String getAppId(Uri uri) {
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        String appId = uri.getQueryParameter("_ariver_appid");
        return appId == null || appId.isEmpty() ? null : appId;
    }
}
