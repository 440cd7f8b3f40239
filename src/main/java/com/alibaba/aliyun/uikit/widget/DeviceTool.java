package com.alibaba.aliyun.uikit.widget;

import android.os.Build;

/**
 * Facts about the phone the app runs on.
 */
public class DeviceTool {

    /** True on phones of the HONOR brand (maker or brand name), whose launchers treat widgets their own way. */
    public static boolean isHonor() {
        return "honor".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.BRAND);
    }
}
