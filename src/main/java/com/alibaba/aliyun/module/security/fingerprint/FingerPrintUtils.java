/*
 * Static checks of fingerprint support through FingerprintManager: whether hardware is present and
 * whether fingers are enrolled. Both return false unless USE_FINGERPRINT is granted. Any exception
 * thrown while querying, including a NullPointerException if getSystemService returns null, also
 * yields false.
 */
package com.alibaba.aliyun.module.security.fingerprint;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import androidx.core.content.ContextCompat;

public class FingerPrintUtils {
    /**
     * 判断硬件返回该设备是否支持指纹识别。
     *
     * @param context 应用上下文
     * @return true 支持指纹识别 false 不支持指纹识别
     */
    public static boolean isHardWareSupport(Context context) {
        boolean result = false;
        try {
            FingerprintManager manager = context.getSystemService(FingerprintManager.class);
            int checkStartUseFinger = ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT);
            // The hardware query is skipped entirely when the permission is missing, leaving
            // result false.
            if (checkStartUseFinger == PackageManager.PERMISSION_GRANTED) {
                result = manager.isHardwareDetected();
            }
        } catch (Exception ignore) {
            result = false;
        }
        return result;
    }

    /**
     * 根据用户是否注册指纹，返回是否已经录入指纹。
     *
     * @param context 应用上下文
     * @return true 已经录入指纹 false 没有录入指纹
     */
    public static boolean isUserSet(Context context) {
        boolean result = false;
        try {
            FingerprintManager manager = context.getSystemService(FingerprintManager.class);
            int checkStartUseFinger = ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT);
            // The permission is checked here and again inside isHardWareSupport. Enrollment is
            // queried only when hardware is reported present, so a device without a sensor returns
            // false.
            if (checkStartUseFinger == PackageManager.PERMISSION_GRANTED && isHardWareSupport(context)) {
                result = manager.hasEnrolledFingerprints();
            }
        } catch (Exception ignore) {
            result = false;
        }
        return result;
    }

}
