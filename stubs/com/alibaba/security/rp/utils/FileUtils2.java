// Stand-in for the real-person SDK's file helper: a file's size in bytes (0 when it is missing).
package com.alibaba.security.rp.utils;

import java.io.File;

public final class FileUtils2 {
    public static long getFileSize(String path) {
        return path == null ? 0 : new File(path).length();
    }
}
