// The media SDK's MD5 helper (absent from the tree): a fresh MD5 digest.
package com.alipay.xmedia.common.biz.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    public static MessageDigest getMD5Digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The lower-case hex MD5 of the text's UTF-8 bytes; "" for no text. */
    public static String getMD5String(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        return new String(HexStringUtil.encodeHex(getMD5Digest().digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))));
    }
}
