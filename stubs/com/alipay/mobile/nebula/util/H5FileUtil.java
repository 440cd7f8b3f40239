// Stand-in for the H5 container's file helpers: copy a file, guess its MIME type from its name.
package com.alipay.mobile.nebula.util;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class H5FileUtil {
    private H5FileUtil() {
    }

    /** True when the file was copied; an existing target is replaced only when overwrite is set. */
    public static boolean copy(String from, String to, boolean overwrite) {
        if (from == null || to == null || !new File(from).isFile()) {
            return false;
        }
        try {
            if (overwrite) {
                Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                Files.copy(new File(from).toPath(), new File(to).toPath());
            }
            return true;
        } catch (IOException e) {
            H5Log.e("H5FileUtil", e);
            return false;
        }
    }

    public static String getMimeType(String path) {
        return path == null ? null : URLConnection.guessContentTypeFromName(new File(path).getName());
    }
}
