/*
 * A fixed-capacity cache that evicts in insertion order. It is built on a LinkedHashMap without
 * access ordering, so reads never change which entry goes next. When a put pushes the size past
 * mMaxCount, the oldest entry is dropped and, if it is Clearable, its onClear runs first. Every
 * map access holds the instance monitor.
 */
package com.taobao.message.kit.cache;

import androidx.annotation.NonNull;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.LinkedHashMap;
import java.util.Map;

public class FIFOCache<K, V> extends Cache<K, V> {
    private static final long serialVersionUID = 1L;
    
    private static final String TAG = "FIFOCache";
     
    // 是对LinkedHashMap的小把玩
    private LinkedHashMap<K, V> cache = new LinkedHashMap<K, V>(mMaxCount, 0.75f, false) {

        @Override
        public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            // With maxCount 2, putting a, b and then c makes the size 3, so a's onClear runs and a
            // is removed.
            if (this.size() > mMaxCount) {
                if (Env.isDebug()) {
                    MessageLog.d(TAG,"kill: " + eldest.getValue());
                }
                
                V oldV = eldest.getValue();
                if(oldV instanceof Clearable){
                    ((Clearable)oldV).onClear();
                }
            }
            return this.size() > mMaxCount;
        }
    };
    
    public FIFOCache(String uniqueId, int maxCount){
        super(uniqueId, maxCount);   
    }
     
    
    @Override
    public void clear() {
        // 如何清空以及部分清空,目前没有思路
        synchronized (this) {
         // GC
            for(Map.Entry<K, V> entry: cache.entrySet()){
                //Never mind the return value
                //可以直接用builtin的回调方法
                V v = entry.getValue();
                if(v instanceof Clearable){
                    ((Clearable)v).onClear();
                }
            }
            cache.clear();
        }
        
        if (Env.isDebug()) {
            MessageLog.d(TAG, "Cache: count = " + cache.size() + " maxCount = " + mMaxCount);

        }
    }

    @Override
    public V get(@NonNull K key) {
        synchronized (this) {
            return cache.get(key);
        }
    }

    @Override
    public void put(@NonNull K key, @NonNull V value) {
        synchronized (this) {
            // 注意接口合法性
            // 这里的处理应该是：当key存在的时候，先删除在放到队列最尾端
            if (cache.containsKey(key)) {
               
                V oldV = cache.get(key);
                // The old value is cleared only if it differs from the new one. Removing before
                // re-adding moves the key to the tail, so a replaced key becomes the newest.
                if (!oldV.equals(value) && oldV instanceof Clearable) {
                    ((Clearable) oldV).onClear();
                }
                
                cache.remove(key);
            }

            cache.put(key, value);
        }
        if (Env.isDebug()) {
            MessageLog.d(TAG, "Cache: count = " + cache.size() + " maxCount = " + mMaxCount);
        }
    }

}
