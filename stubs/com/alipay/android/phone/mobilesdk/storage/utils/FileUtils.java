// Stand-in for the storage SDK's file helper: the external storage root when it is mounted, else null.
package com.alipay.android.phone.mobilesdk.storage.utils;

import android.os.Environment;

public class FileUtils {
    public static String getSDPath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
