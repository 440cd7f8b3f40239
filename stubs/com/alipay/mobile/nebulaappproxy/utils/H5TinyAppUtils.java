// Stand-in for the mini-app helpers: the app id of an event; no container user is signed in here.
package com.alipay.mobile.nebulaappproxy.utils;

import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.nebulacore.util.TinyAppParamUtils;

public final class H5TinyAppUtils {
    private H5TinyAppUtils() {
    }

    public static String getUserId() {
        return "";
    }

    public static String getAppId(H5Event event) {
        return TinyAppParamUtils.getAppId(event);
    }
}
