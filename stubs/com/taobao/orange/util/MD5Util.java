// Stand-in for the config centre's MD5 helper (com.taobao.orange.util.MD5Util): 32 lower-case hex digits of the UTF-8 text.
package com.taobao.orange.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Util {
    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            return "";
        }
    }
}
