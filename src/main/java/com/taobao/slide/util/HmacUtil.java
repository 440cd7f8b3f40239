/*
 * Computes an HMAC-SHA1 signature of a string with a string key, both read as UTF-8, and returns
 * it as lowercase hex. toHexChars does the hex conversion for sign.
 */
package com.taobao.slide.util;

import android.text.TextUtils;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * HmacUtil
 */
public class HmacUtil {

    public static final String ALGORITHM = "HmacSHA1";

    public static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static char[] toHexChars(byte[] data) {
        final int len = data.length;
        // Each byte becomes two hex chars, high nibble first, e.g. 0x3A gives 3a and -1 gives ff.
        // Masking before the shift keeps a negative byte's index within 0..15.
        final char[] ret = new char[len << 1];
        for (int i = 0, j = 0; i < len; i++) {
            ret[j++] = HEX_DIGITS[(0xF0 & data[i]) >>> 4];
            ret[j++] = HEX_DIGITS[0x0F & data[i]];
        }
        return ret;
    }

    public static String sign(String data, String key) {
        // Null or empty data or key returns null. Any exception from the crypto provider or from
        // encoding is also returned as null, so callers only need a null check.
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key)) {
            return null;
        }
        byte[] reuslts;
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            SecretKey secretKey = new SecretKeySpec(key.getBytes("UTF-8"), ALGORITHM);
            mac.init(secretKey);
            reuslts = mac.doFinal(data.getBytes("UTF-8"));
            char[] hexChars = HmacUtil.toHexChars(reuslts);
            if (hexChars == null) {
                return null;
            }
            // A successful result is 40 characters, since SHA-1 produces 20 bytes.
            return new String(hexChars);

        } catch (Exception e) {
            return null;
        }
    }
}
