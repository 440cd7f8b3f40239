// Stand-in for the logging SDK's external storage helper: the external storage root, or null when the
// storage is not mounted.
package com.alipay.mobile.common.logging.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class ExternalStorageUtil {
    public static File getESRootDir(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory();
    }
}
