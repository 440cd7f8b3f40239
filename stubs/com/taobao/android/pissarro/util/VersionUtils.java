// Stand-in for the image picker's SDK-level helper (com.taobao.android.pissarro.util.VersionUtils).
package com.taobao.android.pissarro.util;

import android.os.Build;

public class VersionUtils {
    public static boolean isAndroidLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
