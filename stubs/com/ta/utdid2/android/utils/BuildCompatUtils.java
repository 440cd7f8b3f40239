// Stand-in for the device-id SDK's platform-version check.
package com.ta.utdid2.android.utils;

import android.os.Build;

public class BuildCompatUtils {
    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= 29;
    }
}
