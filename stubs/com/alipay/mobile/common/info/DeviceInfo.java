// Stand-in for the mobile framework's device info: the platform's facts (build, screen, Android id); no
// location, telephony or root check is made here, so those answer empty or false.
package com.alipay.mobile.common.info;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

public class DeviceInfo {
    private static volatile DeviceInfo instance;
    private final Context context;

    private DeviceInfo(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static DeviceInfo createInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo(context);
                }
            }
        }
        return instance;
    }

    public static DeviceInfo getSecurityInstance() {
        return instance;
    }

    public String getmDid() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getClientId() { return getmDid(); }
    public String getLatitude() { return ""; }
    public String getLongitude() { return ""; }
    public String getmSystemVersion() { return Build.VERSION.RELEASE; }
    public String getUserAgent() { return System.getProperty("http.agent", ""); }
    public int getScreenWidth() { return metrics().widthPixels; }
    public int getScreenHeight() { return metrics().heightPixels; }
    public String getmMobileBrand() { return Build.BRAND; }
    public String getmMobileModel() { return Build.MODEL; }
    public String getAccessPoint() { return ""; }
    public String getImei() { return ""; }
    public String getImsi() { return ""; }
    public boolean ismRooted() { return false; }
    public String getCellInfo() { return ""; }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }
}
