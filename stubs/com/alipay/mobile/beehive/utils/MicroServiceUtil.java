// Stand-in for the beehive widgets' service lookup helper: a service by interface from the framework's
// context (`a` is the same lookup under the shortened name some callers use).
package com.alipay.mobile.beehive.utils;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public final class MicroServiceUtil {
    private MicroServiceUtil() {
    }

    public static <T> T getMicroService(Class<T> clazz) {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(clazz.getName());
    }

    public static <T> T a(Class<T> clazz) {
        return getMicroService(clazz);
    }
}
