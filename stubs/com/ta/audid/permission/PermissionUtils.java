// Stand-in for the device-id SDK's permission check.
package com.ta.audid.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {
    public static boolean checkReadPhoneStatePermissionGranted(Context context) {
        return context != null && context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
