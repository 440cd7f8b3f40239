// Stand-in for the V8 worker's helpers: a switch from the config service ("true"/"false"), the default
// when it is not set; a message shortened for the log (its first 200 characters and its length).
package com.alipay.mobile.worker.v8worker;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;

public final class Helpers {
    private Helpers() {
    }

    public static boolean getConfigBoolean(String key, boolean defaultValue) {
        ConfigService config = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
        return config == null ? defaultValue : config.getConfigBoolean(key, defaultValue);
    }

    public static String makeLogMsg(String msg) {
        if (msg == null || msg.length() <= 200) {
            return msg;
        }
        return msg.substring(0, 200) + "...(" + msg.length() + ")";
    }
}
