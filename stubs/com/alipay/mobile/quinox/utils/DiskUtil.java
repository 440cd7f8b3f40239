// Stand-in for the framework's disk helper: the data partition's free and total bytes.
package com.alipay.mobile.quinox.utils;

import android.os.Environment;

public final class DiskUtil {
    private DiskUtil() {
    }

    public static long getAppAvailableSpace() {
        return Environment.getDataDirectory().getUsableSpace();
    }

    public static long getTotalSpace() {
        return Environment.getDataDirectory().getTotalSpace();
    }
}
