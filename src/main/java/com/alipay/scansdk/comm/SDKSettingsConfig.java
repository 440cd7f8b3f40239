/*
 * Key constants plus a string store over one private SharedPreferences file named PREFS_NAME; in
 * this code it holds the generated client id. get and save both throw IllegalArgumentException
 * until HostApplication returns an instance. Any other failure is logged and swallowed, so get
 * returns null and save does nothing.
 */
package com.alipay.scansdk.comm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.scansdk.config.ProductConfig;

public class SDKSettingsConfig {

    public static final String TAG = "SDKSettingsConfig";
    public static final String PREFS_NAME = "alipay_scan_sdk_230512";

    public static final String KEY_CLIENT_ID = "client_id";

    public static final String KEY_UTDID = "utdid";

    public static final String KEY_CACHES_REGEX = "caches_regex";
    public static final String KEY_CACHES_EXPIRE_TIME = "caches_expire_time";


    public static final String RPC_OPERATION_TYPE = "alipay.mobilecodec.consultRoute.json";
    public static final String SDK_PRODUCT_ID = ProductConfig.SDK_PRODUCT_ID;

    public static final String SDK_VERSION = "1.0.0";

    public static final String SDK_PRODUCT_SCENE = "alipay_scan_sdk";

    /**
     * Returns null for an empty key, a missing entry or a read error, which is why loadClientId
     * tests the result with TextUtils.isEmpty.
     */
    public static String get(String key) {
        if (HostApplication.getInstance() == null) {
            throw new IllegalArgumentException("HostApplication is not Init");
        }
        String value = null;
        try {
            if (!TextUtils.isEmpty(key)) {
                SharedPreferences preferences =  HostApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                if (preferences != null) {
                    value = preferences.getString(key, null);
                }
            }
        } catch (Throwable throwable) {
            AlipayScanSdkLogger.e(TAG, "get error:" + throwable.getMessage());
        }

        return value;
    }

    /**
     * Empty keys are ignored. apply writes to disk asynchronously, but a following get sees the
     * new value at once. A null value removes the key.
     */
    public static void save(String key, String value) {
        if (HostApplication.getInstance() == null) {
            throw new IllegalArgumentException("HostApplication is not Init");
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            SharedPreferences preferences =  HostApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(key, value);
                editor.apply();
            }
        } catch (Throwable throwable) {
            AlipayScanSdkLogger.e(TAG, "save error:" + throwable.getMessage());
        }
    }
}
