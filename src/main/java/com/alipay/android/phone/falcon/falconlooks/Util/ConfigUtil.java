package com.alipay.android.phone.falcon.falconlooks.Util;

/**
 * The falcon SDK's device settings: {@code level} is the device's rated
 * face-processing level (2 and above runs face detection). The benchmark that rates a device is not in
 * the tree, so no device is rated and the level stays 0.
 */
public final class ConfigUtil {
    public static int level = 0;

    private ConfigUtil() {
    }

    /** The face watermark is drawn where faces are found: only on a device rated to run face detection. */
    public static boolean isSupportWaterMark(boolean isOriginal) {
        return level >= 2;
    }
}
