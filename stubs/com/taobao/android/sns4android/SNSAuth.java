// Stand-in for the third-party sign-in SDK (com.taobao.android.sns4android.SNSAuth): keeps each platform's settings; no other app is asked to sign in here.
package com.taobao.android.sns4android;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.EnumMap;
import java.util.Map;

public class SNSAuth {
    private static final Map<SNSPlatform, SNSConfig> configs = new EnumMap<>(SNSPlatform.class);

    public static synchronized void init(SNSConfig config) {
        if (config != null && config.platform != null) {
            configs.put(config.platform, config);
        }
    }

    public static synchronized void init(SNSPlatform platform, String appId, String appKey) {
        SNSConfig config = new SNSConfig();
        config.platform = platform;
        config.app_id = appId;
        config.appsecret = appKey;
        configs.put(platform, config);
    }

    /** Asks the platform's app to sign the user in; no partner app is installed here, so nothing opens. */
    public static synchronized void signIn(SNSPlatform platform, Activity activity) {
        if (!configs.containsKey(platform)) {
            throw new IllegalStateException(platform + " is not set up");
        }
        Log.i("sns4android.SNSAuth", "no app of " + platform + " to sign in with");
    }

    /** The partner app's answer; with no sign-in started here there is none to take. */
    public static void onActivityResult(SNSPlatform platform, int requestCode, int resultCode, Intent data) {
    }
}
