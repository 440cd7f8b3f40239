// Stand-in for the CDN cache engine (a native resource cache for mini-app packages): one resource store,
// made by init; cleaning empties it and tells how many entries went.
package com.alipay.mobile.network.ccdn;

public final class CCDNEngine {
    private static volatile CCDNResourceStore store;

    private CCDNEngine() {
    }

    public static synchronized void init() {
        if (store == null) {
            store = new CCDNResourceStore();
        }
    }

    /** The store, made now when {@code create} asks for it; null before init otherwise. */
    public static synchronized CCDNResourceStore getResourceStore(boolean create) {
        if (store == null && create) {
            store = new CCDNResourceStore();
        }
        return store;
    }

    public static synchronized long cleanCache() {
        return store == null ? 0 : store.clear();
    }
}
