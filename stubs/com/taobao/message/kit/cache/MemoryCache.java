// Stand-in for the messaging kit's MemoryCache: an in-memory key/value cache.
package com.taobao.message.kit.cache;

import java.util.Collection;

public interface MemoryCache<K, V> {
    V get(K k);

    void put(K k, V v);

    void invalid();

    int size();

    Collection<V> valueSet();
}
