// Stand-in for the security guard SDK's static data encryption: AES-GCM under a key made once on the device for each
// key name (kept in the app's private preferences); the text is Base64 of the nonce and the sealed data.
package com.taobao.wireless.security.sdk.staticdataencrypt;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LocalStaticDataEncrypt implements IStaticDataEncryptComponent {
    private static final int NONCE_BYTES = 12;
    private final SharedPreferences keys;
    private final SecureRandom random = new SecureRandom();

    public LocalStaticDataEncrypt(Context context) {
        keys = context.getSharedPreferences("security_guard_static_keys", Context.MODE_PRIVATE);
    }

    private synchronized SecretKeySpec key(String keyName) {
        String stored = keys.getString(String.valueOf(keyName), null);
        byte[] raw;
        if (stored == null) {
            raw = new byte[16];
            random.nextBytes(raw);
            keys.edit().putString(String.valueOf(keyName), Base64.encodeToString(raw, Base64.NO_WRAP)).commit();
        } else {
            raw = Base64.decode(stored, Base64.NO_WRAP);
        }
        return new SecretKeySpec(raw, "AES");
    }

    /** The data sealed under the key name's key, or null for no data or a failure. */
    @Override
    public String staticSafeEncrypt(int mode, String keyName, String data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] nonce = new byte[NONCE_BYTES];
            random.nextBytes(nonce);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(keyName), new GCMParameterSpec(128, nonce));
            byte[] sealed = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(nonce, NONCE_BYTES + sealed.length);
            System.arraycopy(sealed, 0, out, NONCE_BYTES, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** The data opened with the key name's key, or null when it was not sealed with that key here. */
    @Override
    public String staticSafeDecrypt(int mode, String keyName, String data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(data, Base64.NO_WRAP);
            if (in.length <= NONCE_BYTES) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key(keyName), new GCMParameterSpec(128, in, 0, NONCE_BYTES));
            return new String(cipher.doFinal(in, NONCE_BYTES, in.length - NONCE_BYTES), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
