/*
 * Wraps the Security Guard static data store component and exposes it through a public field.
 * Construction fails fast with IllegalStateException when either the manager or the component
 * cannot be obtained.
 */
package com.alibaba.aliyun.module.security;

import android.content.Context;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

public class SecurityKeyStore {
    public IStaticDataStoreComponent staticDataStore;

    public SecurityKeyStore(Context context) {
        SecurityGuardManager instance = SecurityGuardManager.getInstance(context);
        if (instance == null) {
            throw new IllegalStateException("Failed to get SecurityGuardManager");
        }
        // The component is fetched once here, so later readers of staticDataStore need no null
        // check.
        staticDataStore = instance.getStaticDataStoreComp();
        if (staticDataStore == null) {
            throw new IllegalStateException("Failed to get StaticDataStoreComp");
        }
    }
}
