// Stand-in for the monitor's file helper: text written to a file (its folder made), appended or replaced.
package com.alipay.mobile.monitor.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class FileUtils {
    private FileUtils() {
    }

    public static void writeFile(File file, String content, boolean append) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot make " + parent);
        }
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(String.valueOf(content).getBytes(StandardCharsets.UTF_8));
        }
    }
}
