// The media SDK's file helpers (absent from the tree), written from their callers: make a folder and its
// parents, whether a file exists, delete a file.
package com.alipay.xmedia.common.biz.utils;

import java.io.File;

public class XFileUtils {
    public static boolean mkdirs(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public static boolean checkFile(File file) {
        return file != null && file.isFile();
    }

    public static boolean delete(File file) {
        return file != null && file.delete();
    }
}
