/*
 * Manages an AES key in the Android KeyStore that requires user authentication, and prepares an
 * AES/CBC/PKCS7 cipher with it for fingerprint authentication. The constructor obtains the store,
 * an AES key generator and the cipher, then immediately generates the key under the given alias.
 * initCipher later loads that key, puts the cipher in encrypt mode and wraps it in a
 * FingerprintManager.CryptoObject, which getCryptoObject hands out. Provider and key-generation
 * failures surface from construction as FingerKeyException, while initCipher reports failure by
 * returning false or, for a missing key, by throwing.
 */
package com.alibaba.aliyun.module.security.fingerprint;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * 类FingerKey 仅在Android M及更高版本上可用，用于在keyStore中添加密钥。
 */

@TargetApi(Build.VERSION_CODES.M)
public final class FingerKey {
    /**
     * Log tag for initCipher's error messages.
     */
    public static final String TAG = "a";
    public final String keyName;
    public final KeyStore keyStore;
    public final KeyGenerator keyGenerator;
    /**
     * The same cipher instance is re-initialized on each successful initCipher, so every
     * CryptoObject created wraps this one object.
     */
    public final Cipher cipher;
    /**
     * Null until initCipher first succeeds.
     */
    public FingerprintManager.CryptoObject cryptoObject;

    @SuppressLint("TrulyRandom")
    public FingerKey(@NonNull String keyName) throws FingerKeyException {
        try {
            // Both objects use the "AndroidKeyStore" provider, so the generated key lands in the
            // store that initCipher later reads from.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore");
            this.keyName = keyName;
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new FingerKeyException("Failed to get the mKeyGenerator", e);
        } catch (KeyStoreException e) {
            throw new FingerKeyException("Failed to init mKeyStore", e);
        }
        try {
            // The transformation must match the CBC block mode and PKCS7 padding the key is
            // restricted to in createKey. Otherwise cipher.init rejects the key with
            // InvalidKeyException.
            cipher = Cipher
                    .getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" +
                            KeyProperties.BLOCK_MODE_CBC + "/" +
                            KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new FingerKeyException("Failed to get an instance of Cipher", e);
        }
        // Runs last, once every final field has been assigned, since createKey uses keyStore,
        // keyGenerator and keyName.
        createKey();
    }

    /**
     * Create a new key of AES type and entry it in the KeyStore
     *
     * @throws FingerKeyException failed to create or entry the Key
     */
    public void createKey() throws FingerKeyException {
        try {
            // The Android KeyStore must be loaded with a null parameter before entries are
            // generated or read.
            keyStore.load(null);
            // Set the alias of the entry in Android KeyStore where the key will appear
            // and the constrains (purposes) in the constructor of the Builder
            keyGenerator.init(new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            // With user authentication required, the key can only be used after the user
            // authenticates, here by fingerprint.
            keyGenerator.generateKey();

        } catch (IllegalArgumentException | IOException
                | NoSuchAlgorithmException | CertificateException
                | InvalidAlgorithmParameterException e) {

            // Each listed failure is wrapped in one FingerKeyException that carries the cause.
            throw new FingerKeyException("create FingerKey failed", e);
        }
    }

    public FingerprintManager.CryptoObject getCryptoObject() {
        return cryptoObject;
    }

    public String getKeyName() {
        return keyName;
    }

    /**
     * Initialize the {@link Cipher} instance with the created key in the
     * {@link #createKey()} method.
     * <p>
     * {@code true} if initialization is successful, {@code false} if the fingerprint of a
     * new finger is enrolled or a new lock screen is setup,
     * which invalidate the previously valid Key
     */
    public boolean initCipher() {
        try {
            // Reloads the store so the alias lookup sees its current entries.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(keyName, null);
            if (key == null) {
                // This unchecked exception matches none of the catch clauses below, so it
                // propagates to the caller instead of returning false.
                throw new RuntimeException("Null FingerKey");
            }
            cipher.init(Cipher.ENCRYPT_MODE, key);
            cryptoObject = new FingerprintManager.CryptoObject(cipher);
            return true;
        } catch (InvalidKeyException ignore) {

        } catch (KeyStoreException e) {
            // After logging, this case also reaches the final return false.
            Log.e(TAG, "KeyStore not initialized");
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "Algorithm for recovering the key cannot be found");
            return false;
        } catch (UnrecoverableKeyException e) {
            Log.e(TAG, "FingerKey cannot be recovered");
            return false;
        } catch (CertificateException | IOException e) {
            Log.e(TAG, "KeyStore load error");
            return false;
        }

        // Reached only from the InvalidKeyException and KeyStoreException paths.
        return false;

    }

    /**
     * The alias is compared by value, but the store, generator and cipher are compared by
     * reference. Two separately constructed instances with the same alias are therefore unequal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FingerKey)) {
            return false;
        }
        FingerKey that = (FingerKey) other;
        return this.keyName.equals(that.keyName) &&
                this.keyStore == that.keyStore &&
                this.keyGenerator == that.keyGenerator &&
                this.cipher == that.cipher;
    }

    @Override
    public String toString() {
        // Shows only the alias.
        return "FingerKey{" +
                "mKeyName=" + keyName +
                '}';
    }
}
