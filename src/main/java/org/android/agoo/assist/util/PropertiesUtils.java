/*
 * Reads Android system properties by reflection on android.os.SystemProperties and uses them to
 * recognise Huawei devices. getProperty turns any reflection failure into an empty string, so the
 * checks built on it treat an unreadable property the same as a missing one.
 */
package org.android.agoo.assist.util;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class PropertiesUtils {
    /**
     * Emui系统版本号
     */
    public static final String EMUI_VERSION_PROPERTY = "ro.build.version.emui";
    public static final String MANUFACTURER_PROPERTY = "ro.product.manufacturer";
    public static final String PLATFORM_VERSION_PROPERTY = "hw_sc.build.platform.version";

    public static String getProperty(String property) {
        String value = "";
        try {
            Class<?> aClass = Class.forName("android.os.SystemProperties");
            // The static get(String) is reached by reflection because the class is hidden from the
            // public SDK; it is invoked with a null receiver since the method is static.
            Method method = aClass.getDeclaredMethod("get", new Class<?>[]{String.class});
            value = (String) method.invoke(null, property);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 判断当前系统是华为系统包含emui系统和纯净版harmony
     * {@link #PLATFORM_VERSION_PROPERTY} harmony的系统版本的标签  {@link #EMUI_VERSION_PROPERTY} emui的系统版本号的标签
     */
    public static boolean isHuaweiPhone() {
        try {
            String emuiVersion = getProperty(EMUI_VERSION_PROPERTY);
            String harmonyVersion = getProperty(PLATFORM_VERSION_PROPERTY);
            // Either property being non-empty is enough; for example, an empty EMUI version with a
            // set platform version still returns true.
            return !TextUtils.isEmpty(emuiVersion) || !TextUtils.isEmpty(harmonyVersion);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isHuawei() {
        String manufacturer = getProperty(MANUFACTURER_PROPERTY);
        // The manufacturer is checked first: HUAWEI returns true outright, HONOR and OPPO return
        // false even when the EMUI or platform property is set, and any other value falls back to
        // isHuaweiPhone.
        if ("HUAWEI".equalsIgnoreCase(manufacturer)) {
            return true;
        } else if ("HONOR".equalsIgnoreCase(manufacturer)) {
            return false;
        } else if ("OPPO".equalsIgnoreCase(manufacturer)) {
            return false;
        }
        return isHuaweiPhone();
    }
}
