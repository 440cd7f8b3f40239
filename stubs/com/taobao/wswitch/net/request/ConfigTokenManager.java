// Stand-in for the config-switch SDK's gateway token keeper (com.taobao.wswitch.net.request.ConfigTokenManager): no token is
// had from the config gateway here, so the local one is always missing.
package com.taobao.wswitch.net.request;

import com.taobao.wswitch.model.ConfigToken;

public class ConfigTokenManager {
    private static final ConfigTokenManager INSTANCE = new ConfigTokenManager();

    public static ConfigTokenManager getInstance() {
        return INSTANCE;
    }

    public ConfigToken getConfigToken() {
        return null;
    }

    public boolean isLocalConfigTokenMiss(ConfigToken token) {
        return token == null || token.token == null || token.token.isEmpty();
    }
}
