/*
 * Holds a static context set by init and uses it to report whether a single permission is
 * currently granted.
 */
package com.alibaba.aliyun.module.security;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtil {
    public static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    /**
     * init must have run first, because the check reads the static context and nothing here sets
     * it otherwise.
     */
    public static boolean simpleCheckPermission(String permission) {
        int checkLocStarted = ContextCompat.checkSelfPermission(context, permission);
        return checkLocStarted == PackageManager.PERMISSION_GRANTED;
    }

}
