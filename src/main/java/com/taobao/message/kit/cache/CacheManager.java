/*
 * Keeps a process-wide registry of caches identified by a key and an optional group. A
 * CacheRecorder lists plain keys in simpleSupport and groups in groupSupport. Each group is itself
 * a Cache of CacheObject entries. The recorder is loaded from PersistentStore by Java
 * deserialization on the first call that needs it, and commit() writes it back. Cache instances
 * are held through SoftReferences in cacheRefs, so loadCache can reload them with Cache.load after
 * the GC clears them. A group must exist through initGroup before createIfNotExist can record a
 * key in it.
 */
package com.taobao.message.kit.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.persistentstore.PersistentStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class CacheManager{
    
    public static final String TAG = "CacheManager";
    /**
     * LRU缓存
     */
    public static final int TYPE_CACHE_LRU = 0;
    /**
     * 顺序缓存
     */
    public static final int TYPE_CACHE_FIFO = 1;
    /**
     * 无限制大小的缓存
     */
    public static final int TYPE_CACHE_QUICK = 2;
    
    
    /**
     * The JVM initializes this holder class on its first access, from getInstance, so the
     * singleton is built lazily and class initialization makes that thread-safe.
     */
    public static class InstanceHolder{
        public static CacheManager instance = new CacheManager();
        
        public static CacheManager get() {
            return instance;
        }
    }
    /**
     * get singleton
     *
     */
    public static CacheManager getInstance(){
        return InstanceHolder.get();
    }
     
    /**
     * Builds every map key: key "a" with no group stays "a", and key "a" with group "g" becomes
     * "a[#]g".
     */
    @NonNull
    public CacheStrategy strategy = new CacheStrategy();
    
    /**
     * Values are soft references, so an entry may still be present while get() returns null after
     * the GC has reclaimed the cache.
     */
    @NonNull
    public Map<String, SoftReference<Cache>> cacheRefs = new HashMap<String, SoftReference<Cache>>();
    
    /**
     * Null until first use; each method that reads it loads it first while holding this object's
     * monitor.
     */
    @NonNull
    public CacheRecorder recorder = null;
    
    /**
     *
     * @param key
     * @return cache registered for the key, or null
     */
    @Nullable
    public Cache loadCache(@NonNull String key){
        return loadCache(key, null);
    }
    
    /**
     *
     * @param key
     * @param group
     * @return cache registered for the key and group, or null
     */
    @Nullable
    public Cache loadCache(@NonNull String key, String group){
         
        // Computed outside the lock; in debug builds it throws IllegalArgumentException if the key
        // or group contains "system" or "[#]".
        String implKey = strategy.calcImplKey(key, group);
         
        
        synchronized (this) {
            if(recorder == null){
                recorder = load();
            }
            // Only keys the recorder lists are looked up; an unregistered key returns null without
            // touching cacheRefs or storage.
            if(isExisted(key, group)){
                Cache cache = null;
                if(cacheRefs.containsKey(implKey)){
                    // A cleared soft reference yields null here, which falls through to the reload
                    // below.
                    cache = cacheRefs.get(implKey).get();
                }
                if(cache == null){
                    cache = Cache.load(strategy.calcImplKey(key, group));
                    if(cache != null){
                        cacheRefs.put(implKey, new SoftReference<Cache>(cache));
                    }else{
                        // A listed key whose cache cannot be loaded is dropped from the recorder,
                        // a grouped one with its group, and that is persisted. Other keys and
                        // groups stay registered.
                        if(group == null){
                            recorder.simpleSupport.remove(key);
                        }else{
                            recorder.groupSupport.remove(group);
                        }
                        commit();
                    }
                }
                return cache;
            }
        }
        
        return null;
    }
    
    /**
     * create group.
     *
     * @param group
     * @param type
     * @param maxCount
     */
    public synchronized void initGroup(@NonNull String group, int type, int maxCount){
        // Passes -1L as the ttl, the same default the createIfNotExist overloads use.
        initGroup(group, type, maxCount, -1L);
    }
    
    /**
     * support ttl caches.
     * create group.
     *
     * @param group
     * @param type
     * @param maxCount
     * @param ttl
     */
    public synchronized void initGroup(@NonNull String group, int type, int maxCount, long ttl){
        if(recorder == null){
            recorder = load();
        }
        
        // An existing group is kept as it is, even if type, maxCount or ttl differ from the first
        // call.
        if(recorder.groupSupport.containsKey(group)){
            return;
        }
        
        // The group's own cache is stored under the group name plus the "system" suffix; group "g"
        // gives "g[#]system". In debug builds calcImplSystemKey accepts no suffix other than
        // "system".
        Cache cache = createCacheImpl(strategy.calcImplSystemKey(group, "system"), type, maxCount, ttl);
        cache.commit();
        cacheRefs.put(cache.getUniqueId(), new SoftReference<Cache>(cache));
        // Like createIfNotExist, this changes the recorder only in memory; it reaches the store at
        // the next commit().
        recorder.groupSupport.put(group, cache);
        return;
    }
    
    /**
     * clear all caches of the group
     *
     * @param group
     */
    public synchronized void removeGroup(@Nullable String group){
        if(recorder == null){
            recorder = load();
        }
        
        // An unknown group does nothing. Clearing runs onClear on each CacheObject, which clears
        // that key's cache, but the group stays registered.
        if(recorder.groupSupport.containsKey(group)){
            Cache<String, CacheObject> gc = recorder.groupSupport.get(group);
            if(gc != null){
                gc.clear();
            }
        }
    }
    
    /**
     *
     * @param key
     * @param type
     * @param maxCount
     */
    public void createIfNotExist(@NonNull String key, int type, int maxCount){
        createIfNotExist(key, null, type, maxCount);
    }
    
    /**
     * not support '#'&&group
     *
     * @param key
     * @param group
     * @param type
     * @param maxCount
     */
    public void createIfNotExist(String key, String group, int type, int maxCount){
        createIfNotExist(key, group, type, maxCount, -1L);
    }
    
    /**
     * create cache if it does not exist yet
     *
     * @param key   cache key
     * @param group group of the cache, null for none
     * @param type create type
     * @param maxCount maximum number
     * @param ttl time to live, -1L by default
     */
    public synchronized void createIfNotExist(@NonNull String key, String group, int type, int maxCount, long ttl){
        if(recorder == null){
            recorder = load();
        }
        
        // An already registered key keeps its existing cache, even if type, maxCount or ttl
        // differ.
        if(isExisted(key, group)){
            return;
        }
        
        // The cache is created and committed before it is recorded. With a group that initGroup
        // never set up, nothing is recorded, so isExisted stays false and loadCache returns null
        // for this key.
        Cache cache = createCache(key, group, type, maxCount, ttl);
        cache.commit();
        cacheRefs.put(cache.getUniqueId(), new SoftReference<Cache>(cache));
        
        CacheObject co = new CacheObject();
        co.group = group;
        co.key = key;
        
        if(group != null){
            if(recorder.groupSupport.containsKey(group)){
                Cache<String, CacheObject> gc = recorder.groupSupport.get(group);
                if(gc != null){
                    // Adding to a bounded group cache may evict an older CacheObject. Its onClear
                    // then calls loadCache on this same monitor, which Java's reentrant locks
                    // allow.
                    gc.put(key, co);
                }
            }
        }else{
            recorder.simpleSupport.put(key, co);
        }
        return;
    }
     
    /**
     * commit cache recorder to persistent store
     *
     */
    public void commit(){
     
        // The whole recorder is serialized with ObjectOutputStream into one blob under a fixed
        // store name and key. That blob includes every group cache and its CacheObject entries.
        synchronized (this) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if(recorder == null){
                recorder = load();
            }
            boolean result = false;
            synchronized (this) {
                try {
                    ObjectOutputStream oos = new ObjectOutputStream(baos);
                    oos.writeObject(recorder);
                    result = true;
                } catch (Exception e) {
                    if (Env.isDebug()) {
                        MessageLog.e(TAG, e.getMessage());
                    }
                }
            }
            
            try {
                // Storing is skipped if serialization failed. Failures are only logged, never
                // thrown, so callers cannot tell whether the write happened.
                if (result) {
                    result = PersistentStore.getInstance(Env.getApplication())
                            .store("msg_platform_sys", "msg_platform_cache_manager", baos.toByteArray());
                }
            } catch (Exception e) {
                if (Env.isDebug()) {
                    MessageLog.e(TAG, e.getMessage());
                }
                result = false;
            }
            
            if (!result) {
                MessageLog.d(TAG, "persistent store failed!");
            }
        }
        
    }
    
    /**
     * load cacheRecorder
     *
     * @return stored recorder, or a new one
     */
    @NonNull
    public synchronized CacheRecorder load(){
        // Null when nothing has been stored yet.
        byte[] content = PersistentStore.getInstance(Env.getApplication()).load("msg_platform_sys", "msg_platform_cache_manager");
        CacheRecorder cacheRecorder = null;
        if(content != null){
            ByteArrayInputStream bais = new ByteArrayInputStream(content);
            try {
                ObjectInputStream oos = new ObjectInputStream(bais);
                // A failure to read leaves cacheRecorder null, so unreadable stored data gives an
                // empty registry, which the next commit() overwrites.
                cacheRecorder = (CacheRecorder) oos.readObject();
            } catch (OptionalDataException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        if(cacheRecorder == null){
            cacheRecorder = new CacheRecorder();
        }
        
        return cacheRecorder;
    }
     
    
    /**
     * 缓存记录类
     *
     */
    public static class CacheRecorder implements Serializable{
        
        private static final long serialVersionUID = 7230629563435315240L;
        
        /**
         * Static, so Java serialization does not write it with the recorder.
         */
        public static int version = 1; 
        
        public int id = 0;
      
        /**
         * group filter initialize support
         */
        @NonNull
        public Map<String, Cache<String, CacheObject>> groupSupport = new HashMap<String, Cache<String, CacheObject>>();
        /**
         * simple key,value initialize support
         */
        @NonNull
        public Map<String, CacheObject> simpleSupport = new HashMap<String, CacheObject>();
        
        /**
         * extend field
         */
        public String ext;
    }
    
    /**
     * The entry kept in a group cache for one registered key. When the group cache evicts or
     * clears it, onClear clears the cache it names.
     */
    public static class CacheObject implements Clearable{
        
        private static final long serialVersionUID = 3154595520262366867L;

        public String group;
        public String key;
          
        public CacheObject(){
        }
        
        
        @Override
        public void onClear() {
            if(key == null){
                return;
            }
            CacheManager cm = CacheManager.getInstance();
            // If the key's cache cannot be loaded, loadCache also unregisters this whole group and
            // commits, and nothing is cleared.
            Cache cache = cm.loadCache(key, group);
            if(cache != null){
                cache.clear();
                cache.commit();
                // getLocalDir recreates the directory if it is missing. File.delete returns false
                // for a non-empty directory, which is logged only in debug builds.
                File dir = new File(cm.getLocalDir(key, group));
                if(dir.exists()){
                    if(!dir.delete() && Env.isDebug()){
                        MessageLog.d(TAG, "["+group+","+key+"]cache dir delete failed.");
                    }
                }
            }
        }
    }
    
    
    /**
     * 
     * @param key
     * @return uniqueId
     */
    @NonNull
    public String calcUniqueKey(@NonNull String key){
        return calcUniqueKey(key, null);
    }
    
    /**
     * @param key
     * @param group
     * @return uniqueId
     */
    @NonNull
    public String calcUniqueKey(@NonNull String key, String group){
        // The same key that loadCache uses to index cacheRefs.
        return strategy.calcImplKey(key, group);
    }
    
    /**
     *
     * @param key
     * @param group
     * @param type
     * @param maxCount
     * @param ttl
     * @return new cache
     */
    @NonNull
    public final Cache createCache(@NonNull String key, String group, int type, int maxCount, long ttl){
        String implKey = strategy.calcImplKey(key, group);
        return createCacheImpl(implKey, type, maxCount, ttl);
    }
    
    
    /**
     * @param implKey
     * @param type
     * @param maxCount
     * @param ttl
     * @return new cache
     */
    @NonNull
    public final Cache createCacheImpl(@NonNull String implKey, int type, int maxCount, long ttl) {
        // FIFO ignores ttl; QUICK ignores both maxCount and ttl; any unknown type also yields a
        // QuickCache.
        if(type == TYPE_CACHE_LRU){
            return new LRUCache(implKey, maxCount, ttl);
        }else if(type == TYPE_CACHE_FIFO){
            return new FIFOCache(implKey, maxCount);
        }else if(type == TYPE_CACHE_QUICK){
            return new QuickCache(implKey);
        }else{
            return new QuickCache(implKey);
        }
    }
    
    /**
     *
     * @param key
     * @param group
     * @return local dir, created if missing
     */
    @NonNull
    public String getLocalDir(@NonNull String key, String group){
        // The path is DISK_BASE/common/ or DISK_BASE/<group>/, followed by the first six
        // characters of the key's MD5 string. Keys whose digests share those six characters
        // therefore share one directory.
        String localDir = CacheConfig.DISK_BASE;
        
        if(group == null){
            localDir += (File.separator + "common" + File.separator + (MD5Util.getInstance().getMD5String(key).substring(0, 6)));
        }else{
            localDir += (File.separator + group + File.separator + (MD5Util.getInstance().getMD5String(key).substring(0, 6)));
        }
        
        File dir = new File(localDir);
        if(!dir.exists()){
            // A mkdirs failure is only logged; the path is returned anyway.
            if(!dir.mkdirs() && Env.isDebug()){
                MessageLog.d(TAG, "mkdirs failed.");
            }
        }
        
        return localDir;
        
    }
    
    /**
     *
     * @param key
     * @return localdir
     */
    @NonNull
    public String getLocalDir(@NonNull String key){
        return getLocalDir(key, null);
    }
    
    /**
     * check cache if current key,group cache is existed
     *
     * @param key
     * @param group
     * @return whether it exists
     */
    public synchronized boolean isExisted(@NonNull String key, String group){
        if(recorder == null){
            recorder = load();
        }
        if(group != null){
            if(recorder.groupSupport.containsKey(group)){
               Cache<String, CacheObject> cacheRef = recorder.groupSupport.get(group);
               // A grouped key counts as present only while the group cache still holds its
               // CacheObject, so a key evicted from the group is no longer registered.
               return (cacheRef != null && cacheRef.get(key)!=null);
            }else{
                return false;
            }
        }else{
            return (recorder.simpleSupport.containsKey(key));
        }
    }
    
    private CacheManager(){
    }
}
