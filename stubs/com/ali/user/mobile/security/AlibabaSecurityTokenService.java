// Stand-in for the login SDK's token signer (com.ali.user.mobile.security.AlibabaSecurityTokenService): HMAC-SHA1 of the data under the key.
package com.ali.user.mobile.security;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AlibabaSecurityTokenService {
    public static String sign(String key, String data) {
        if (key == null || key.isEmpty() || data == null) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] out = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
