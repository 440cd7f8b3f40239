/*
 * Encrypts and decrypts strings with AES for the cache, using a key read from the SecurityGuard
 * static data store. init must run before encrypt or decrypt, because doAes builds the key from
 * keyStr.
 */
package com.alibaba.aliyun.component.datasource.impl.encrypter;

import android.content.Context;

import com.alibaba.android.acache.facade.IEncrypter;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AESEncrypter implements IEncrypter {

    private String keyStr;


    @Override
    public void init(final Context context) {
        final SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
        final String KEY_NAME = "alicloud_store_key";
        // keyStr stays null until this runs, and its bytes become the AES key, so their length
        // must be a valid AES key size.
        keyStr = securityGuardManager.getStaticDataStoreComp().getExtraData(KEY_NAME);
    }

    private byte[] doAes(final byte[] srcData, final int mode) {
        try {
            // The key and cipher are rebuilt on every call, and getBytes here uses the platform
            // default charset.
            final SecretKeySpec key = new SecretKeySpec(keyStr.getBytes(), "AES");
            // ECB with PKCS5 padding uses no IV and pads output to whole 16-byte blocks, so 5
            // input bytes become 16.
            final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, key);
            return cipher.doFinal(srcData);
        } catch (Exception e) {
            // Any cipher failure, such as a null key, a wrong key length or bad padding on
            // decrypt, is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public byte[] encrypt(final String src) {
        // Text is encoded as UTF-8 before encryption, and decrypt decodes as UTF-8, so the two
        // methods round-trip.
        return doAes(src.getBytes(Charset.forName("UTF-8")), Cipher.ENCRYPT_MODE);
    }

    @Override
    public String decrypt(final byte[] srcData) {
        return new String(doAes(srcData, Cipher.DECRYPT_MODE), Charset.forName("UTF-8"));
    }

    @Override
    public String getVersion() {
        return "160129";
    }
}
