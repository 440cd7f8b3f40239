// Stand-in for the CDN cache engine's resource store: which resources (by kind and URL) are held.
package com.alipay.mobile.network.ccdn;

import com.alipay.mobile.network.ccdn.jni.ResourceDescriptor;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CCDNResourceStore {
    private final Set<String> keys = ConcurrentHashMap.newKeySet();

    private static String key(ResourceDescriptor rd) {
        return rd.getType() + ":" + rd.getUrl();
    }

    public void put(ResourceDescriptor rd) {
        keys.add(key(rd));
    }

    public boolean contains(ResourceDescriptor rd) {
        return rd != null && keys.contains(key(rd));
    }

    public boolean remove(ResourceDescriptor rd) {
        return rd != null && keys.remove(key(rd));
    }

    long clear() {
        long n = keys.size();
        keys.clear();
        return n;
    }
}
