// Stand-in for the config-switch SDK's file helper: its folder in the app's private files, one per app key.
package com.taobao.wswitch.util;

import android.content.Context;

import java.io.File;

public class CCFileUtil {
    public static String getFilePath(Context context, String appKey) {
        String name = appKey == null || appKey.isEmpty() ? "wswitch3" : "wswitch3_" + appKey;
        return new File(context.getFilesDir(), name).getAbsolutePath();
    }
}
