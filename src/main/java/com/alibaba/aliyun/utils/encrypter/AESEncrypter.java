/*
 * Implements the cache library's IEncrypter with AES over UTF-8 strings. init must run first: it
 * loads the key string from Security Guard's static data store. encrypt and decrypt both call
 * crypt, which builds the key from that string's bytes and runs AES/ECB/PKCS5Padding in the
 * requested mode. Any failure, including a null key before init or a key not 16, 24 or 32 bytes
 * long, is rethrown as RuntimeException.
 */
package com.alibaba.aliyun.utils.encrypter;

import android.content.Context;

import com.alibaba.android.acache.facade.IEncrypter;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESEncrypter implements IEncrypter {

    public String key;

    @Override
    public void init(Context context) {
        key = SecurityGuardManager.getInstance(context).getStaticDataStoreComp()
                .getExtraData("alicloud_store_key");
    }

    @Override
    public String getVersion() {
        return "160129";
    }

    @Override
    public byte[] encrypt(String src) {
        Charset charset = Charset.forName("UTF-8");
        byte[] bytes = src.getBytes(charset);

        return crypt(bytes, Cipher.ENCRYPT_MODE);
    }

    @Override
    public String decrypt(byte[] encryptedData) {
        Charset charset = Charset.forName("UTF-8");

        return new String(crypt(encryptedData, Cipher.DECRYPT_MODE), charset);
    }

    public final byte[] crypt(byte[] bytes, int opmode) {
        try {
            // getBytes() uses the platform default charset, so the byte length decides the AES key
            // size.
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(opmode,skeySpec);
            return cipher.doFinal(bytes);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
