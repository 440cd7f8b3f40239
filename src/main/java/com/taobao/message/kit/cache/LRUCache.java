/*
 * A capacity-bounded cache that evicts the least recently accessed entry, with optional expiry.
 * The LinkedHashMap is access-ordered, so each get or put moves the key to the tail. Values that
 * implement TimeTrackable are checked on each get and dropped once they have expired.
 */
package com.taobao.message.kit.cache;

import androidx.annotation.NonNull;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.LinkedHashMap;
import java.util.Map;

public class LRUCache<K, V> extends Cache<K, V> {
    private static final long serialVersionUID = 1L;
    
    private static final String TAG = "LRUCache";
    
    // 是对LinkedHashMap的小把玩
    private LinkedHashMap<K, V> cache = new LinkedHashMap<K, V>(mMaxCount, 0.75f, true) {

        @Override
        public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            // 超过最大Cache限制，将移除cache里面最旧的数据
            if (this.size() > mMaxCount) {
                if (Env.isDebug()) {
                    MessageLog.d(TAG, "kill: " + eldest.getValue());
                }
                // The evicted value goes to Cache.ifClearable before the map removes it.
                Cache.ifClearable(eldest.getValue());
 
                
            }
            return this.size() > mMaxCount;
        }
    };

    public LRUCache(String uniqueId, int maxCount) {
        this(uniqueId, maxCount, -1L);
    }
    
    public LRUCache(String uniqueId, int maxCount, long ttl) {
        super(uniqueId, maxCount, ttl);
    }

    @Override
    public void clear() {
        // 如何清空以及部分清空,目前没有思路
        synchronized (this) {
            // GC
            for (Map.Entry<K, V> entry : cache.entrySet()) {
                // Never mind the return value
                V t = entry.getValue();
                Cache.ifClearable(t);
            }
            cache.clear();
        }

        if (Env.isDebug()) {
            MessageLog.d(TAG, "Cache: count = " + cache.entrySet().size() + " maxCount = " + mMaxCount);

        }
    }

    @Override
    public V get(@NonNull K key) {
        synchronized (this) {
            V value = cache.get(key);
            if (value instanceof TimeTrackable) {
                TimeTrackable tt = (TimeTrackable) value;
                
                // An expired value is removed and handed to ifClearable, and the caller sees null
                // as if it were absent.
                if (isTimeInvalid(tt.created(), tt.getTTL())) {
                    V removed = cache.remove(key);
                    
                    // because the remove done.
                    Cache.ifClearable(removed);
                    
                    return null;
                }else{
                    return value;
                }
            }else{
                return value;
            }
        }
    }
    
    @Override
    public V getIgnoreState(@NonNull K key) {
        synchronized (this) {
            // Skips the expiry check, though the access-ordered get still marks the key as
            // recently used.
            return cache.get(key);
        }
    }

    @Override
    public void put(@NonNull K key, @NonNull V value) {
        synchronized (this) {
            // 注意接口合法性
            cache.put(key, value);
        }
        if (Env.isDebug()) {
            MessageLog.d(TAG, "version: 1, Cache: count = " + cache.entrySet().size() + " maxCount = " + mMaxCount);
        }
    }
}
