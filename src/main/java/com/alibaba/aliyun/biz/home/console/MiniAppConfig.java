package com.alibaba.aliyun.biz.home.console;

import com.alibaba.android.utils.viper.ViperUtils;

import java.util.Map;

/**
 * The mini-app addresses, taken from the remote config's "miniapp" map (the map that also names the mini-apps' API
 * addresses), each under the name of its field. Until they are loaded, or when the config lacks them, they are null.
 */
public class MiniAppConfig {
    public static String miniAppBaseUrl;
    public static String miniAppCenter;

    public static void loadMiniAppUrl() {
        Map<String, String> config = ViperUtils.getValueMap("miniapp");
        if (config != null) {
            miniAppBaseUrl = config.get("miniAppBaseUrl");
            miniAppCenter = config.get("miniAppCenter");
        }
    }
}
