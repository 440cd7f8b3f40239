// The media SDK's stream helper (absent from the tree): close, ignoring failures.
package com.alipay.xmedia.common.biz.utils;

import java.io.Closeable;

public class IOUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
