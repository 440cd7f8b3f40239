/*
 * Fixes at class load whether UPS v2 is used and whether compression is requested, and at the
 * first isCompressEnabled call narrows compression by device memory. A /sdcard/upsv2 marker file
 * forces v2 on, a /sdcard/upsv1 file forces it off, and with neither file the Orange config value
 * decides. Compression stays on only if its config is 1 and total memory exceeds 3500 million
 * bytes.
 */
package com.alipay.playerservice.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alipay.player.util.Logger;
import com.alipay.player.util.OrangeConfigProxy;

import java.io.File;

public class UpsSwitch {
    private static boolean compress;
    /**
     * -1 marks the value as not measured yet. getTotalMemory returns 0 or more, so the measurement
     * and narrowing run on the first call only.
     */
    private static long totalMemory = -1;
    private static boolean useUpsV2;
    /**
     * Package-private, so other classes in this package can see whether a marker file overrode the
     * config.
     */
    static boolean upsForced;

    static {
        boolean upsv2Enabled = false;
        // The upsv2 file is checked first, so it wins when both marker files exist.
        if (new File("/sdcard/upsv2").exists()) {
            upsv2Enabled = true;
            upsForced = true;
        } else if (new File("/sdcard/upsv1").exists()) {
            upsForced = true;
        }

        if (upsForced) {
            useUpsV2 = upsv2Enabled;
        } else {
            // The remote config is consulted only when no marker file forced a choice.
            useUpsV2 = readV2SwitchConfig("ups_v2_switch");
        }
        compress = readCompressConfig("ups_v2_compress");
        Logger.d("UpsSwitch", "set sUseUpsV2: " + useUpsV2);
    }

    /**
     * The context is unused. The result was fixed by the static initialiser.
     */
    public static boolean isUpsV2Enabled(Context context) {
        return useUpsV2;
    }

    public static boolean isCompressEnabled(Context context) {
        if (totalMemory < 0) {
            totalMemory = getTotalMemory(context);
            // The division is integer division. 4,000,000,000 bytes gives 4000, which keeps
            // compress. 3,500,999,999 bytes gives 3500, which is not above 3500, so compress
            // becomes false. Once false, it stays false.
            compress = compress && totalMemory / 1000000 > 3500;
            Logger.d("UpsSwitch", "getTotalMemory: " + totalMemory);
            Logger.d("UpsSwitch", "compress: " + compress);
        }

        return compress;
    }

    /**
     * Only the exact value 1 enables v2. Other numbers give false, and non-numeric text throws
     * NumberFormatException, which is caught and also gives false.
     */
    private static boolean readV2SwitchConfig(String groupName) {
        if (TextUtils.isEmpty(groupName)) {
            return false;
        }
        boolean ret = false;

        try {
            String key = "ups_v2_switch";
            String defaultV = "0";
            String value = OrangeConfigProxy.getInstance().getConfig(groupName, key, defaultV);
            int v = Integer.parseInt(value);
            ret = (v == 1);

            Logger.d("UpsSwitch", "orange config:" + v);
        } catch (Exception e) {
            e.getMessage();
            Logger.e("UpsSwitch", "orange error");
        }

        return ret;
    }

    /**
     * Same parsing rules as readV2SwitchConfig, but reading the compress key. Any failure leaves
     * compression off.
     */
    private static boolean readCompressConfig(String groupName) {
        if (TextUtils.isEmpty(groupName)) {
            return false;
        }
        boolean ret = false;

        try {
            String key = "ups_v2_compress";
            String defaultV = "0";
            String value = OrangeConfigProxy.getInstance().getConfig(groupName, key, defaultV);
            int v = Integer.parseInt(value);
            ret = (v == 1);

            Logger.d("UpsSwitch", "ups v2 compress orange config:" + v);
        } catch (Exception e) {
            e.getMessage();
            Logger.e("UpsSwitch", "ups v2 compress orange error");
        }

        return ret;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static long getTotalMemory(Context context) {
        long total = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context
                    .ACTIVITY_SERVICE);

            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);

            if (info.totalMem > 0)
                total = info.totalMem;
        }
        return total;
    }
}
