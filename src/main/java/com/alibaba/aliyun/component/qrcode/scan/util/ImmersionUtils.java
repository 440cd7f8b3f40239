/*
 * Decides whether the current device supports immersive scanning by matching its manufacturer and
 * model against a fixed list, and reads the system status bar height in pixels.
 */
package com.alibaba.aliyun.component.qrcode.scan.util;

import android.content.Context;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

import java.util.HashSet;
import java.util.Set;

public class ImmersionUtils {

    public static final String TAG = "ImmersionUtils";

    // Devices known to support immersive scanning, keyed as "manufacturer/model"
    public static Set<String> supportedDevices = new HashSet<>();

    public static final String KEY_SUPPORT_IMMERSION = "scan_support_immersion";

    static {
        supportedDevices.add("HUAWEI/CLT-TL01");
        supportedDevices.add("HUAWEI/COL-AL10");
        supportedDevices.add("Xiaomi/MI 8 SE");
        supportedDevices.add("Xiaomi/MIX 2S");
        supportedDevices.add("vivo/vivo NEX A");
        supportedDevices.add("vivo/vivo Y83");
        supportedDevices.add("HUAWEI/KNT-UL10");
    }

    public static boolean isSupportImmersion() throws Throwable {
        // The key joins manufacturer and model with a slash, so manufacturer M and model N give
        // "M/N"; the set lookup is exact and case-sensitive.
        String deviceKey = Build.getMANUFACTURER() + "/" + Build.getMODEL();
        return supportedDevices.contains(deviceKey);
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
        // when no such resource exists.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // When the resource is missing the method returns 0 instead of failing.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
