// Stand-in for the mini-app storage helper: no mini app here asks for its storage to be preloaded.
package com.alipay.mobile.aompfilemanager;

import com.alibaba.fastjson.JSONObject;

public class TinyAppStorageHelper {
    private static final TinyAppStorageHelper INSTANCE = new TinyAppStorageHelper();

    public static TinyAppStorageHelper getInstance() {
        return INSTANCE;
    }

    public boolean needPreload(String appId) {
        return false;
    }

    public JSONObject getPreloadKeys(String appId) {
        return null;
    }

    /** Loads an app's storage ahead when it asks for that; none does here. */
    public void preloadDataBase(String appId) {
        if (!needPreload(appId)) {
            return;
        }
    }
}
