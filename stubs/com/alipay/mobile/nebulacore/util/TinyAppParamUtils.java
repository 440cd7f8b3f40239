// Stand-in for the mini-app param helper: the app id in a page's or event's start params.
package com.alipay.mobile.nebulacore.util;

import android.os.Bundle;

import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;

public final class TinyAppParamUtils {
    private TinyAppParamUtils() {
    }

    public static String getAppId(Bundle params) {
        if (params == null) {
            return null;
        }
        Object v = params.get("appId");
        return v == null ? null : String.valueOf(v);
    }

    public static String getAppId(H5Page page) {
        return page == null ? null : getAppId(page.getParams());
    }

    public static String getAppId(H5Event event) {
        return event == null ? null : getAppId(event.getH5page());
    }
}
