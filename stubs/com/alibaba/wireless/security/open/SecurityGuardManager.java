// Stand-in for the security guard SDK: a plain stand-in whose data encryption is AES under a key made
// once at random on this device and kept in its preferences.
package com.alibaba.wireless.security.open;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alibaba.wireless.security.open.dynamicdataencrypt.IDynamicDataEncryptComponent;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityGuardManager {
    private static final String PREFS = "security_guard_stand_in";
    private static final String KEY = "ddp_key";
    private static SecurityGuardManager instance;

    private final Context context;
    private final IDynamicDataEncryptComponent dataEncrypt = new IDynamicDataEncryptComponent() {
        @Override
        public String dynamicEncryptDDp(String plain) throws SecException {
            if (plain == null) {
                return null;
            }
            try {
                // Output is Base64 of a fresh random 16-byte IV followed by the CBC body, so equal
                // plaintexts encrypt differently; a 5-byte text pads to 16 bytes, giving 32 bytes
                // and 44 characters.
                byte[] iv = new byte[16];
                new SecureRandom().nextBytes(iv);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
                byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
                byte[] all = new byte[iv.length + body.length];
                System.arraycopy(iv, 0, all, 0, iv.length);
                System.arraycopy(body, 0, all, iv.length, body.length);
                return Base64.encodeToString(all, Base64.NO_WRAP);
            } catch (GeneralSecurityException e) {
                throw new SecException(e.getMessage(), 1);
            }
        }

        @Override
        public String dynamicDecryptDDp(String text) throws SecException {
            if (text == null) {
                return null;
            }
            try {
                byte[] all = Base64.decode(text, Base64.NO_WRAP);
                // Sixteen or fewer bytes hold no cipher block after the IV; this, bad Base64 and a
                // failed decryption all surface as error code 2.
                if (all.length <= 16) {
                    throw new SecException("not an encrypted text", 2);
                }
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(all, 0, 16));
                return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                throw new SecException(e.getMessage(), 2);
            }
        }
    };

    private SecurityGuardManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (instance == null) {
            instance = new SecurityGuardManager(context);
        }
        return instance;
    }

    /** Other components (security body, ...) are not part of this stand-in: none is offered. */
    public <T> T getInterface(Class<T> type) {
        return null;
    }

    /** No static keys exist here: no static-key encryption component. */
    public com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return null;
    }

    /** No signing keys exist here: the cookie goes out as it is. */
    public com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent getSecureSignatureComp() {
        // Returns the cookie unchanged, and signRequest stays null.
        return (cookie, appKey, authCode) -> cookie;
    }

    public IDynamicDataEncryptComponent getDynamicDataEncryptComp() {
        return dataEncrypt;
    }

    /**
     * The key lives only in this app's preferences, so clearing app data makes earlier texts
     * unreadable.
     */
    private synchronized SecretKeySpec key() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY, null);
        byte[] raw;
        if (stored == null) {
            raw = new byte[16];
            new SecureRandom().nextBytes(raw);
            prefs.edit().putString(KEY, Base64.encodeToString(raw, Base64.NO_WRAP)).apply();
        } else {
            raw = Base64.decode(stored, Base64.NO_WRAP);
        }
        return new SecretKeySpec(raw, "AES");
    }

    /** No app keys are kept in a guard image here: the store finds none. */
    public com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent getStaticDataStoreComp() {
        return (index, authCode) -> null;
    }

    /** No device-id (UMID) component here. */
    public com.alibaba.wireless.security.open.umid.IUMIDComponent getUMIDComp() {
        return null;
    }
}
