// Stand-in for the config-switch SDK's file helper: its folder in the app's private files, one per app key.
package com.taobao.wswitch.util;

import android.content.Context;

import java.io.File;

public class CCFileUtil {
    public static String getFilePath(Context context, String appKey) {
        String name = appKey == null || appKey.isEmpty() ? "wswitch3" : "wswitch3_" + appKey;
        return new File(context.getFilesDir(), name).getAbsolutePath();
    }

    /** Writes a group's content to its file in the app key's folder. */
    public static boolean save(Context context, String appKey, String name, String content) {
        if (context == null || name == null) {
            return false;
        }
        File dir = new File(getFilePath(context, appKey));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(dir, name))) {
            out.write(content.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
