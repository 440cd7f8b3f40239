/*
 * Supplies a key index and a six-digit key, and encrypts strings through Security Guard's static
 * data encryption component. getKeyIndex reads the index from SharedPreferences once and then
 * serves it from a static cache. encrypt draws a fresh key on every call and then delegates to
 * encryptAes, which returns an empty string when encryption throws.
 */
package com.alipay.playerservice.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alipay.player.util.Logger;

import java.security.SecureRandom;

public class DrmManager {

    public static String key = "123456";
    /**
     * An empty value means not loaded yet. Once getKeyIndex sets it, the preferences are not read
     * again in this process.
     */
    public static String latestKeyIndex = "";

    public static String getKeyIndex(Context context) {
        String keyIndex;
        if (!TextUtils.isEmpty(latestKeyIndex)) {
            Log.d("DrmManager", "getKeyIndex latestKeyIndex:" + latestKeyIndex);
            return latestKeyIndex;
        }

        SharedPreferences keyPref = context.getSharedPreferences("KEY_INDEX", Context.MODE_PRIVATE);
        // Used only when no key_index entry has been stored.
        keyIndex = keyPref.getString("key_index", "23570660");
        Log.d("DrmManager", "get latestKeyIndex:" + latestKeyIndex);
        latestKeyIndex = keyIndex;
        return keyIndex;
    }

    public static void regenerateKey() {
        StringBuilder s = new StringBuilder();
        SecureRandom random = new SecureRandom();
        // Six independent draws from 0 to 9 are joined as text, so leading zeros survive, for
        // example "048213".
        for (int i = 0; i < 6; i++) {
            s.append(random.nextInt(10));
        }
        key = s.toString();
    }

    public static String getKey() {
        return key;
    }

    /**
     * Replaces the static key before encrypting. getKey called after this and before the next
     * encrypt returns the key used for this data.
     */
    public static String encrypt(Context context, String data, String keyIndex) {
        regenerateKey();
        return encryptAes(context, key, data, keyIndex);
    }

    public static String encryptAes(Context context, String key, String data, String keyIndex) {

        String encryptString = "";

        Logger.e("DrmManager", "encryptAesByWsg, key=" + data + ", autoCode=" + keyIndex);

        try {
            SecurityGuardManager wsgManager = SecurityGuardManager.getInstance(context);

            // Any exception from obtaining the manager or from encrypting leaves encryptString at
            // "", so callers get an empty result instead of an exception.
            encryptString = wsgManager.getStaticDataEncryptComp().staticSafeEncrypt(16, data, key, keyIndex);

        } catch (Exception e) {
            Logger.d("DrmManager", "Relax, this is not crash, it is cathed!!");
            Logger.d("DrmManager",e);
        }

        return encryptString;
    }
}
