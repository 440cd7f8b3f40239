// Stand-in for the login SDK's hash helper (com.ali.user.mobile.utils.MD5Util): the MD5 of a text, in lower-case hex.
package com.ali.user.mobile.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    public static String getMD5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder(digest.length * 2);
            for (byte d : digest) {
                b.append(Character.forDigit((d >> 4) & 0xf, 16)).append(Character.forDigit(d & 0xf, 16));
            }
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
