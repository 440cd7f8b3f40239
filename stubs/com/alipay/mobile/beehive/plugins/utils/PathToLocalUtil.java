// Stand-in for the beehive plugins' local-id helper: a file path as an opaque local id (URL-safe Base64) and back.
package com.alipay.mobile.beehive.plugins.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class PathToLocalUtil {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private PathToLocalUtil() {
    }

    public static String encodeToLocalId(String path) {
        return path == null ? null : Base64.encodeToString(path.getBytes(StandardCharsets.UTF_8), FLAGS);
    }

    public static String decodeToPath(String localId) {
        return localId == null ? null : new String(Base64.decode(localId, FLAGS), StandardCharsets.UTF_8);
    }
}
