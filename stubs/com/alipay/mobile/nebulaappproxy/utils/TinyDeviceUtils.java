// Stand-in for the mini-app device-id helpers. Hardware ids are not handed out here; the Android id
// comes from the platform's settings.
package com.alipay.mobile.nebulaappproxy.utils;

import android.content.Context;
import android.provider.Settings;

public final class TinyDeviceUtils {
    private TinyDeviceUtils() {
    }

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getIMEI(Context context) {
        return "";
    }

    public static String getMac(Context context) {
        return "";
    }

    public static String getSerialNumber() {
        return "";
    }

    public static String getUtdid(Context context) {
        return getAndroidId(context);
    }
}
