// Stand-in for the city picker's helpers: the id of the micro app on top (none run here, so null).
package com.alipay.mobile.beehive.cityselect.util;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.MicroApplication;

public final class CityUtils {
    private CityUtils() {
    }

    public static String findTopRunningAppId() {
        MicroApplication app = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findTopRunningApp();
        return app == null ? null : app.getAppId();
    }
}
