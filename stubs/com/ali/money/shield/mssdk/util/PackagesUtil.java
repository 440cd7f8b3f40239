// Stand-in for the device-security SDK's package helpers, on the platform's package manager.
package com.ali.money.shield.mssdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class PackagesUtil {
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /** MD5 (hex) of the first signing certificate of an installed package, or null. */
    @SuppressWarnings("deprecation")
    public static String getSignatureMD5ForInstalled(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            return MD5Util.getMD5String(signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }
}
