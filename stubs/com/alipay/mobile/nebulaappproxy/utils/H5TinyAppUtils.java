// Stand-in for the mini-app helpers: the app id of an event, whether a page's app is a debug or
// inspect build; no container user is signed in here.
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

    /** Whether the page's app runs a debug build (its start scene). */
    public static boolean isDebugVersion(com.alipay.mobile.h5container.api.H5Page page) {
        return page != null && com.alibaba.ariver.resource.api.models.AppInfoScene.extractScene(page.getParams())
                == com.alibaba.ariver.resource.api.models.AppInfoScene.DEBUG;
    }

    /** Whether the page's app runs an inspect build (its start scene). */
    public static boolean isInspectVersion(com.alipay.mobile.h5container.api.H5Page page) {
        return page != null && com.alibaba.ariver.resource.api.models.AppInfoScene.extractScene(page.getParams())
                == com.alibaba.ariver.resource.api.models.AppInfoScene.INSPECT;
    }
}
