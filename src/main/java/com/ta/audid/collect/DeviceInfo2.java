/*
 * Reads device identifiers through imported wrapper calls: the Android ID setting, plus the device
 * ID and subscriber ID from the telephony service, and turns every failure into an empty string.
 * The two telephony getters share one guard order. They return empty when
 * BuildCompatUtils.isAtLeastQ() is true, when the context is null, or when the read-phone-state
 * permission is missing, and only then query the telephony service.
 */
package com.ta.audid.collect;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.alibaba.wireless.security.aopsdk.replace.android.provider.Settings;
import com.ta.audid.permission.PermissionUtils;
import com.ta.audid.utils.UtdidLogger;
import com.ta.utdid2.android.utils.BuildCompatUtils;
import com.ta.utdid2.android.utils.StringUtils;

public class DeviceInfo2 {

    public static String getAndroidID(Context context) {
        String str = "";
        try {
            // Any Throwable from the lookup, including one caused by a null context, yields the
            // empty string instead of propagating.
            return Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Throwable th) {
            return str;
        }
    }

    public static String getIMEI(Context context) {
        String str = "";
        if (BuildCompatUtils.isAtLeastQ() || context == null) {
            return str;
        }
        // Starts as empty, so a missing telephony service falls through to the blank check and
        // returns empty.
        String str2 = str;
        try {
            if (!PermissionUtils.checkReadPhoneStatePermissionGranted(context)) {
                return str;
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            if (telephonyManager != null) {
                str2 = com.alibaba.wireless.security.aopsdk.replace.android.telephony.TelephonyManager.getDeviceId(telephonyManager);
            }
            // A blank ID is normalised to the empty string, matching every other failure path.
            return StringUtils.isBlank(str2) ? str : str2;
        } catch (Exception e) {
            UtdidLogger.i("", e.toString());
            return str;
        }
    }

    public static String getIMSI(Context context) {
        String str = "";
        if (BuildCompatUtils.isAtLeastQ() || context == null) {
            return str;
        }
        String str2 = str;
        try {
            if (!PermissionUtils.checkReadPhoneStatePermissionGranted(context)) {
                return str;
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            if (telephonyManager != null) {
                str2 = com.alibaba.wireless.security.aopsdk.replace.android.telephony.TelephonyManager.getSubscriberId(telephonyManager);
            }
            return StringUtils.isBlank(str2) ? str : str2;
        } catch (Exception e) {
            UtdidLogger.i("", e.toString());
            return str;
        }
    }
}
