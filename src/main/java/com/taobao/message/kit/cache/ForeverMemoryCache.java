/*
 * An unbounded in-memory map with no eviction; entries stay until invalid() empties it. Null keys
 * and values are ignored because ConcurrentHashMap rejects them. valueSet returns the map's live
 * values view.
 */
package com.taobao.message.kit.cache;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ForeverMemoryCache<KEY, VALUE> implements MemoryCache<KEY, VALUE> {

    public Map<KEY, VALUE> store = new ConcurrentHashMap<KEY, VALUE>();

    @Override
    public VALUE get(KEY k) {
        if (null == k)
            return null;
        return store.get(k);
    }

    @Override
    public void invalid() {
        store.clear();
    }

    @Override
    public void put(KEY k, VALUE v) {
        if (null == k || null == v) {
            return;
        }
        store.put(k, v);
    }

    @Override
    public int size() {
        return store.size();
    }

    @Override
    public Collection<VALUE> valueSet() {
        return store.values();
    }

}
