// Stand-in for the APM's stream helpers: a file copied into a stream, a stream closed quietly.
package com.alipay.android.phone.mobilesdk.apm.resource.common.utils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public final class StreamUtil {
    private StreamUtil() {
    }

    public static void a(File file, OutputStream out) throws IOException {
        Files.copy(file.toPath(), out);
    }

    public static void a(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
