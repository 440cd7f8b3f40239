// Stand-in for the widget bundle's helper: the signed-in user's id from the framework's account service, or null.
package com.alipay.mobile.beehive.video.utils;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ext.security.AuthService;

public final class BundleUtil {
    private BundleUtil() {
    }

    public static String getUserId() {
        AuthService auth = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(AuthService.class.getName());
        if (auth == null || auth.getUserInfo() == null) {
            return null;
        }
        return auth.getUserInfo().getUserId();
    }
}
