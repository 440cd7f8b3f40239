/*
 * Reports whether the app holds a given permission, returning false for a null context or when any
 * check throws. On API level 23 and above it asks ContextCompat.checkSelfPermission; below that it
 * asks the PackageManager about the context's own package name.
 */
package com.alipay.android.phone.multimedia.apmmodelmanager.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class PermissionHelper {
    public static boolean hasPermission(Context context, String permission) {
        boolean granted = false;
        if (context != null) {
            try {
                if (!isBelowMarshmallow()) {
                    Logger.b("PermissionHelper", "> 23, hasPermission permission: " + permission + ", enter");
                    int ret = ContextCompat.checkSelfPermission(context, permission);
                    Logger.b("PermissionHelper", "> 23, hasPermission permission: " + permission + ", ret: " + ret);
                    if (ret == PackageManager.PERMISSION_GRANTED) {
                        granted = true;
                    }
                } else if (context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                }
            } catch (Throwable t) {
                Logger.b("PermissionHelper", "take it easy, os rejected this operation", t);
            }
        }
        return granted;
    }

    private static boolean isBelowMarshmallow() {
        // 23 is the Marshmallow API level.
        return Build.VERSION.SDK_INT < 23;
    }
}
