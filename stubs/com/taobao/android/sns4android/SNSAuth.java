// Stand-in for the third-party sign-in SDK (com.taobao.android.sns4android.SNSAuth): keeps each platform's settings; no other app is asked to sign in here.
package com.taobao.android.sns4android;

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
}
