/*
 * Implements IZCacheProxy by forwarding file lookup, pack update and pack removal to a fresh
 * ZCachePoint extension on each call. The on/off decision is made here instead, from the switch
 * and app key string stored by setConfig.
 */
package com.alibaba.triver.kit.zcache.ipc;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;

public class ZCacheProxy implements IZCacheProxy {
    /**
     * Starts open, so before setConfig is called every app key counts as ZCache-enabled.
     */
    private boolean zCacheOpen = true;
    private String  appKeys;

    @Override
    public String getMiniAppFilePath(String appKey, String version) {
        return ExtensionPoint.as(ZCachePoint.class).create().getMiniAppFilePath(appKey, version);
    }

    @Override
    public Bundle updatePack(String name, String version, int priority) {
        return ExtensionPoint.as(ZCachePoint.class).create().updatePack(name, version, priority);
    }

    @Override
    public void removeAZCache(String hash) {
        ExtensionPoint.as(ZCachePoint.class).create().removeAZCache(hash);
    }

    @Override
    public void setConfig(boolean zCacheOpen, String appKeys) {
        this.zCacheOpen = zCacheOpen;
        this.appKeys = appKeys;
    }

    /**
     * The switch must be on. After that, an empty key, an empty list, or a key that
     * String.contains does not find in the list each give true.
     */
    @Override
    public boolean isZCacheOpenByAppKey(String appKey) {
        // appKeys holds the app keys for which ZCache is switched off
        return zCacheOpen && (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appKeys) || !appKeys.contains(appKey));
    }
}
