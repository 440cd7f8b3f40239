/*
 * An unbounded cache backed by a ConcurrentHashMap, with no eviction or expiry; it passes
 * Integer.MAX_VALUE as maxCount. Entries leave only through clear(). get and put rely on the map's
 * own thread safety rather than the instance monitor.
 */
package com.taobao.message.kit.cache;

import androidx.annotation.NonNull;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QuickCache<K, V> extends Cache<K, V> {
    private static final long serialVersionUID = 1L;
    
    private static final String TAG = "QuickCache";
    
    @NonNull
    private Map<K,V> mCache = new ConcurrentHashMap<K, V>();
    
    public QuickCache(String uniqueId){
        super(uniqueId, Integer.MAX_VALUE);   
    }
    
    @Override
    public void clear() {
        // 如何清空以及部分清空,目前没有思路
        synchronized (this) {
            // GC
            for(Map.Entry<K, V> entry: mCache.entrySet()){
                //Never mind the return value
                V v = entry.getValue();
                if(v instanceof Clearable){
                    ((Clearable)v).onClear();
                }
            }
            mCache.clear();
        }
        
        if (Env.isDebug()) {
            MessageLog.d(TAG, "Cache: count = " + mCache.entrySet().size() + " maxCount = " + mMaxCount);

        }
    }
    
    @Override
    public V get(@NonNull K key) {
        return mCache.get(key);
    }
    
    @Override
    public void put(@NonNull K key, @NonNull V value) {
        // ConcurrentHashMap throws NullPointerException for a null key or value, and an existing
        // value is replaced without being cleared.
        mCache.put(key, value);
        if (Env.isDebug()) {
            MessageLog.d(TAG, "Cache: count = " + mCache.entrySet().size() + " maxCount = " + mMaxCount);
        }
    }
    
}
