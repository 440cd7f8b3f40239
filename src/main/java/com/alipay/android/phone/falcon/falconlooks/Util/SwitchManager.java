package com.alipay.android.phone.falcon.falconlooks.Util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;

/**
 * The falcon SDK's switches, under the short name its callers use:
 * {@code a(key)} is the key's config as a JSON object, or null when it has none or it is no JSON object.
 */
public final class SwitchManager {
    private SwitchManager() {
    }

    public static JSONObject a(String key) {
        ConfigService service = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
        String value = service == null ? null : service.getConfig(key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return JSON.parseObject(value);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
