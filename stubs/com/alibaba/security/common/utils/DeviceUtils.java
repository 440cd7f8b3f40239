// Stand-in for the real-person SDK's device maker checks, from the platform's build values.
package com.alibaba.security.common.utils;

import android.os.Build;

public final class DeviceUtils {
    public static boolean isHuawei() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isXiaomi() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
