// Stand-in for the H5 container's core entry: only the device root check is called.
package com.alipay.mobile.nebulacore;

import java.io.File;

public final class Nebula {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};

    private Nebula() {
    }

    /** True when an su binary is present on the device. */
    public static boolean isRooted() {
        for (String p : SU_PATHS) {
            if (new File(p).exists()) {
                return true;
            }
        }
        return false;
    }
}
