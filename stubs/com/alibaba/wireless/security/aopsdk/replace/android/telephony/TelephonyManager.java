// Stand-in for the security SDK's AOP wrapper of android.telephony.TelephonyManager: calls the platform.
package com.alibaba.wireless.security.aopsdk.replace.android.telephony;

@SuppressWarnings({"deprecation", "MissingPermission"})
public class TelephonyManager {
    public static String getDeviceId(android.telephony.TelephonyManager tm) { return tm.getDeviceId(); }
    public static String getSubscriberId(android.telephony.TelephonyManager tm) { return tm.getSubscriberId(); }
    public static int getNetworkType(android.telephony.TelephonyManager tm) { return tm.getNetworkType(); }
}
