// Stand-in for the framework's service lookup helper: services and bundle services by interface, from the
// framework's context.
package com.alipay.mobile.common.androidannotations;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public final class MicroServiceUtil {
    private MicroServiceUtil() {
    }

    public static Object getServiceByInterface(Class<?> clazz) {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(clazz.getName());
    }

    public static Object getExtServiceByInterface(Class<?> clazz) {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(clazz.getName());
    }
}
