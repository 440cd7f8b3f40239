package com.alipay.mobile.beehive.video.h5;

import com.alipay.mobile.beehive.urltransform.ConfigUtils;
import com.alipay.player.util.OrangeConfigProxy;

/**
 * Answers the player SDK's remote switches from the widget's config: the key's value, else the SDK's default.
 */
public class YoukuOrangeProxy implements OrangeConfigProxy.Proxy {
    @Override
    public String getConfig(String group, String key, String defaultValue) {
        return ConfigUtils.getConfigValue(key, defaultValue);
    }
}
