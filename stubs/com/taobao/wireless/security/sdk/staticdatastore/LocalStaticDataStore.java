// Stand-in for the security guard SDK's static data store: each secret is made once at random on this device and kept in private preferences.
package com.taobao.wireless.security.sdk.staticdatastore;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

/**
 * Unlike the SDK, which reads secrets from the app's packaged security image, a missing key here
 * gets a random 16-character value that is then kept.
 */
public class LocalStaticDataStore implements IStaticDataStoreComponent {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private final SharedPreferences preferences;
    private final SecureRandom random = new SecureRandom();

    public LocalStaticDataStore(Context context) {
        this.preferences = context.getSharedPreferences("security_guard_static_store", Context.MODE_PRIVATE);
    }

    @Override
    public synchronized String getExtraData(String key) {
        String value = preferences.getString(key, null);
        if (value == null) {
            StringBuilder sb = new StringBuilder(16);
            for (int i = 0; i < 16; i++) {
                sb.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
            }
            value = sb.toString();
            preferences.edit().putString(key, value).apply();
        }
        return value;
    }

    @Override
    public String getAppKeyByIndex(int index) {
        return getExtraData("appkey_" + index);
    }
}
