/*
 * Identifies vendor systems: Flyme from the build display string, and EMUI from the
 * ro.build.version.emui property, read through reflection on the hidden SystemProperties class.
 */
package com.alibaba.aliyun.uikit.toolkit;

import android.os.Build;

import java.lang.reflect.Method;

/** Which vendor system the device runs, for the status-bar helpers. */
public final class OSUtils {
    private static final String KEY_EMUI_VERSION = "ro.build.version.emui";

    private OSUtils() {
    }

    public static boolean isFlyme() {
        String display = Build.DISPLAY;
        return display != null && display.toLowerCase().contains("flyme");
    }

    public static boolean isEMUI() {
        // Any non-empty value of the property counts as EMUI.
        return !getSystemProperty(KEY_EMUI_VERSION).isEmpty();
    }

    /** EMUI 3.0 / 3.1, which keeps the navigation-bar setting in the system table. */
    public static boolean isEMUI3_x() {
        String version = getSystemProperty(KEY_EMUI_VERSION);
        return version.contains("EmotionUI 3") || version.contains("EmotionUI_3");
    }

    /**
     * Any failure of the reflective lookup, or a null value, gives the empty string, so callers
     * see an absent property rather than an exception.
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
