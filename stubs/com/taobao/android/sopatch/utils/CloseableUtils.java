// Stand-in for the native-lib patching SDK's CloseableUtils: closes a stream, ignoring null and errors.
package com.taobao.android.sopatch.utils;

import java.io.Closeable;
import java.io.IOException;

public final class CloseableUtils {
    private CloseableUtils() {}

    public static void close(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
