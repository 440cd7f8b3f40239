package com.alibaba.aliyun.ssh.org.connectbot.util;

import android.os.Build;

/**
 * Platform facts the terminal code checks.
 */
public class PreferenceConstants {
    /** Running on Android before 2.2 (API 8). */
    public static final boolean PRE_FROYO = Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO;
}
