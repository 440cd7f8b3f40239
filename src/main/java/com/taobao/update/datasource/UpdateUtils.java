/*
 * Static helpers for the update data source: they classify the active network, compare timestamps,
 * read the app version name and a stored hot-patch version, broadcast update results locally, and
 * check the debuggable flag. The version-name and broadcast helpers read UpdateDataSource.sContext
 * and fall back to a default version or a skipped broadcast when it is unset. getHotPatchVersion
 * passes that context straight to UpdateDataStore without checking it.
 */
package com.taobao.update.datasource;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.taobao.update.datasource.local.UpdateDataStore;

public final class UpdateUtils {

    public final static int SECONDS_IN_DAY = 86400;
    /**
     * 1000L forces long arithmetic, giving 86,400,000 ms.
     */
    public final static long MILLIS_IN_DAY = 1000L * SECONDS_IN_DAY;


    /**
     * Codes the active connection as 10 for Wi-Fi, 1, 2 or 3 for mobile subtype groups, and 0 when
     * disconnected, on another transport, on an unlisted subtype, or on any exception.
     */
    public static long getNetWorkType(Context context) {
        long netType = 0;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {

                int type = networkInfo.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    netType = 10;
                } else if (type == ConnectivityManager.TYPE_MOBILE) {

                    // 2G-era subtypes map to 1, LTE to 3, and the UMTS/HSPA/EVDO/eHRPD family to
                    // 2.
                    switch (networkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            netType = 1;
                            break;

                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netType = 3;
                            break;

                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            netType = 2;
                            break;

                        // Unlisted mobile subtypes leave netType at 0.
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as getSystemService returning null and causing a
            // NullPointerException, is reported as 0, the same as offline.
            return 0;
        }
        return netType;

    }

    /**
     * Only checks that ms2 is less than 24 hours after ms1, not the calendar day: 23:00 and 01:00
     * the next day count as the same day, and any ms2 earlier than ms1 gives a negative interval
     * and also returns true.
     */
    public static boolean isSameDayOfMillis(final long ms1, final long ms2) {
        long interval = ms2 - ms1;
        return interval < MILLIS_IN_DAY;
    }

    /**
     * Returns "1.0.0" when no context is stored or the package lookup fails; otherwise it returns
     * the package's versionName.
     */
    public static String getVersionName(){
        String versionName ="1.0.0";
        if(UpdateDataSource.sContext!=null){
            PackageInfo info;
            try {
                info = UpdateDataSource.sContext.getPackageManager().getPackageInfo(UpdateDataSource.sContext.getPackageName(), 0);
                versionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    /**
     * Parses the stored "hotpatch_version" string, so empty, missing or non-digit values give 0; a
     * digit string beyond the long range makes Long.valueOf throw NumberFormatException.
     */
    public static long getHotPatchVersion(){
        long version = 0l;
        String sVersion = UpdateDataStore.getInstance(UpdateDataSource.sContext).getSP("hotpatch_version");
        if (!TextUtils.isEmpty(sVersion) && TextUtils.isDigitsOnly(sVersion)) {
            version = Long.valueOf(sVersion);
        }
        return version;
    }

    /**
     * Sends an in-process broadcast with action com.taobao.update.UpdateBroadcast and the extras
     * updateType, success and errorMsg, and does nothing when no context is set.
     */
    public static void sendUpdateResult(String updateType,boolean success,String errorMsg){
        if(UpdateDataSource.sContext!=null) {
            Intent intent = new Intent("com.taobao.update.UpdateBroadcast");
            intent.putExtra("updateType",updateType);
            intent.putExtra("success",success);
            intent.putExtra("errorMsg",errorMsg);
            LocalBroadcastManager.getInstance(UpdateDataSource.sContext).sendBroadcast(intent);
        }
    }

    /**
     * Reads FLAG_DEBUGGABLE from the Atlas RuntimeVariables application rather than from sContext.
     */
    public static boolean isDebug() {
        return (RuntimeVariables.androidApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

}
