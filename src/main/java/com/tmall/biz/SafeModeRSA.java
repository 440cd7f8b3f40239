/*
 * Builds the RSA public key from the X.509-encoded bytes in RSA_PUB_KEY and caches it in sPubKey
 * for later calls.
 */
package com.tmall.biz;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public final class SafeModeRSA {
    private static PublicKey sPubKey = null;
    
    private static byte[] RSA_PUB_KEY = {
        /* placeholder for the X.509-encoded RSA public key */
    };
    
    public static PublicKey generatePubKey() {
        // If key creation fails the exception is printed and null is returned, so the next call
        // tries again.
        if (sPubKey == null) {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(RSA_PUB_KEY);
            try {
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                sPubKey = keyFactory.generatePublic(keySpec);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }
        }
        return sPubKey;
    }
}
