// Stand-in for the mobile framework's client-environment helper: this app is not the "inside" SDK host.
package com.alipay.mobile.common.logging.api.utils;

public final class ClientEnvUtils {
    private ClientEnvUtils() {
    }

    public static boolean isAppInside() {
        return false;
    }
}
