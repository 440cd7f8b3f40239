// Stand-in for the beehive bundle's service lookup helper: a bundle service by interface, from the
// framework's context.
package com.alipay.mobile.beehive.util;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public final class MicroServiceUtil {
    private MicroServiceUtil() {
    }

    public static <T> T getExtServiceByInterface(Class<T> clazz) {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(clazz.getName());
    }
}
