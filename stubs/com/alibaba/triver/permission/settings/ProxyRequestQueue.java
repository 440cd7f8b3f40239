// Stand-in for the mini-app permission settings' authorisation check (under the name its callers use): no
// authorisation service is here, so an app's scopes are not known and none is granted (null).
package com.alibaba.triver.permission.settings;

import java.util.List;

public final class ProxyRequestQueue {
    private ProxyRequestQueue() {
    }

    public static List<StatusItemEntity> requestAuthCheck(String appId, String appKey) {
        return null;
    }
}
