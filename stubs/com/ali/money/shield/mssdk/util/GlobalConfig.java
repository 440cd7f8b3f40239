// Stand-in for the device-security SDK's settings: the init parameters and its stored values (private preferences; the "Enc" ones encrypted).
package com.ali.money.shield.mssdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.wlc.service.bean.ClientInfo;

public class GlobalConfig {
    public static final int ENV_ONLINE = 0;
    public static final int ENV_PRE = 1;
    public static final int ENV_DAILY = 2;
    private static final String PREFS = "mssdk_kgb_config";

    public static int sEnvMode = ENV_ONLINE;
    public static int sDailyIndex;
    public static int sOnlineIndex;
    public static String sAppKey = "";
    public static String sTtid;
    public static String sUserId;
    public static String sUserNick;
    public static String sUmid;
    public static String sUtdid;
    public static ClientInfo sClientInfo;

    /** The SDK's env mode for a host's mode (0 online, 1 pre-release, 2 daily); others are online. */
    public static int getEnvMode(int mode) {
        return mode == ENV_PRE || mode == ENV_DAILY ? mode : ENV_ONLINE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static long getKGBConfigLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static int getKGBConfigInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void setKGBConfigInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /** The decrypted value, or null when none is stored or it can't be decrypted. */
    public static String getKGBConfigStringEnc(Context context, String key, String appKey) {
        String stored = prefs(context).getString(key, null);
        return stored == null ? null : SecurityGuard.staticDecrypt(context, appKey, stored);
    }

    public static void setKGBConfigStringEnc(Context context, String key, String value, String appKey) {
        String text = SecurityGuard.staticEncrypt(context, appKey, value);
        if (text != null) {
            prefs(context).edit().putString(key, text).apply();
        }
    }
}
