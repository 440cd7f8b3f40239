// Stand-in for the older security SDK's static store (com.taobao.securityjni.StaticDataStore): the app key at an index, from the
// security guard stand-in's store.
package com.taobao.securityjni;

import android.content.ContextWrapper;

import com.taobao.securityjni.tools.DataContext;
import com.taobao.wireless.security.sdk.staticdatastore.LocalStaticDataStore;

public class StaticDataStore {
    private final LocalStaticDataStore store;

    public StaticDataStore(ContextWrapper context) {
        this.store = context == null ? null : new LocalStaticDataStore(context);
    }

    public String getAppKey(DataContext context) {
        if (store == null || context == null) {
            return null;
        }
        return store.getAppKeyByIndex(context.index);
    }
}
