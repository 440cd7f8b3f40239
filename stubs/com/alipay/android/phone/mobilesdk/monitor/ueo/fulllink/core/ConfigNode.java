// Stand-in for the full-link monitor's config node: one named link, the app it watches and that app's settings.
package com.alipay.android.phone.mobilesdk.monitor.ueo.fulllink.core;

import org.json.JSONObject;

public class ConfigNode {
    public final String name;
    public final String appId;
    public final JSONObject appConfig;

    public ConfigNode(String name, String appId, JSONObject appConfig) {
        this.name = name;
        this.appId = appId;
        this.appConfig = appConfig == null ? new JSONObject() : appConfig;
    }

    @Override
    public String toString() {
        return name + "(" + appId + ")" + appConfig;
    }
}
