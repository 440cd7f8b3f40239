// Stand-in for the messaging kit's URLUtil: form-encodes a string in the named charset (the string itself if that fails).
package com.taobao.message.kit.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class URLUtil {
    private URLUtil() {}

    public static String encode(String s, String charset) {
        try {
            return URLEncoder.encode(s, charset);
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
