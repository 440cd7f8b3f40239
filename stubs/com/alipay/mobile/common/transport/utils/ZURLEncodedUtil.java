// Stand-in for the transport SDK's URL encoder: UTF-8 form encoding; null stays null.
package com.alipay.mobile.common.transport.utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class ZURLEncodedUtil {
    private ZURLEncodedUtil() {
    }

    public static String urlEncode(String value) {
        return value == null ? null : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
