// Stand-in for the real-person SDK's DES coder of the liveness data files (data encryption, not hidden text): the key
// its callers pass becomes the coder's key text (Base64 of its bytes), and decrypt is the JDK's standard DES
// (javax.crypto, "DES", its default ECB/PKCS5 mode) with that key.
package com.alibaba.security.rp.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DESCoder {
    public static String initKey(String key) {
        return Base64.encodeToString(key.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static byte[] decrypt(byte[] data, String key) throws Exception {
        DESKeySpec spec = new DESKeySpec(Base64.decode(key, Base64.NO_WRAP));
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec));
        return cipher.doFinal(data);
    }
}
