// Stand-in for the mini-app permission layer's default store of a user's per-app scope switches: kept in memory.
package com.alibaba.ariver.permission.service;

import com.alibaba.ariver.permission.api.proxy.AuthenticationProxy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultAuthenticationProxyImpl implements AuthenticationProxy {
    private final Map<String, Boolean> states = new ConcurrentHashMap<>();

    @Override
    public void setPermissionState(String userId, String appId, String scope, boolean granted) {
        states.put(userId + "|" + appId + "|" + scope, granted);
    }
}
