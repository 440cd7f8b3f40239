// Stand-in for the network diagnosis SDK's Crypto (native key checks): keeps the secret key it is given; the policy key is derived from it.
package com.alibaba.netspeed.network;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class Crypto {
    private static String sSecretKey = "";

    private Crypto() {
    }

    public static void verifySDKSecretKey(String app) {
    }

    public static synchronized void refreshSecretKey(String secretKey) {
        sSecretKey = secretKey == null ? "" : secretKey;
    }

    /** Hex MD5 of the secret key, or "" with no key. */
    public static synchronized String getPolicyKey() {
        if (sSecretKey.isEmpty()) {
            return "";
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(sSecretKey.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
