// Stand-in for the mini-app kernel's image helpers: telling a base64 data URL.
package com.alibaba.ariver.kernel.common.utils;

public final class ImageUtil {
    private ImageUtil() {
    }

    public static boolean isBase64Url(String url) {
        return url != null && url.startsWith("data:") && url.contains(";base64,");
    }
}
