/*
 * Keeps one shared registry of pipeline LRU caches keyed by each engine context's expand cache
 * identifier, so contexts returning the same identifier share one cache. Caches are created
 * lazily, sized by the context's pipeline cache max size. Cache objects are references that may be
 * enqueued on recycledQueue. cleanRecycledCaches drains that queue and removes their entries, and
 * both clearCacheInstance and getExpandWidgetLruCacheInstance run it first.
 */
package com.taobao.android.dinamicx;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import com.taobao.android.dinamicx.widget.DXWidgetNode;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 对于容易耗费性能的缓存数据可以进行缓存,如果缓存中有可以直接使用缓存中的数据
 */
public class DXCacheManagerCenter {

    public static final DXCacheManagerCenter instance = new DXCacheManagerCenter();

    public final Map<String, LruCache<String, DXPipelineCacheManager.DXPipelineCacheObj>> lruCaches;

    /**
     * Drained only by cleanRecycledCaches and handed out by getRecycledEngineQueue.
     */
    public final ReferenceQueue<DinamicXEngine> recycledQueue;

    private DXCacheManagerCenter() {
        lruCaches = new ConcurrentHashMap<>();
        recycledQueue = new ReferenceQueue<>();
    }

    public static DXCacheManagerCenter getInstance() {
        return instance;
    }

    /**
     * 清理被回收的Cache
     */
    public void cleanRecycledCaches() {
        Reference<? extends DinamicXEngine> mapReference;
        // poll does not block, so the loop handles only references already enqueued and stops when
        // the queue is empty.
        while ((mapReference = recycledQueue.poll()) != null) {
            if (mapReference instanceof DXPipelineCacheManager.DXPipelineCacheObj) {
                DXPipelineCacheManager.DXPipelineCacheObj cacheObj = (DXPipelineCacheManager.DXPipelineCacheObj) mapReference;
                DXWidgetNode cacheWidgetNode = cacheObj.cacheWidgetNode;
                // Without a node or runtime context there is no way to find the owning cache or
                // key, so the entry is skipped.
                if (cacheWidgetNode == null || cacheWidgetNode.getDXRuntimeContext() == null) {
                    continue;
                }
                DXRuntimeContext dxRuntimeContext = cacheObj.cacheWidgetNode.getDXRuntimeContext();
                // Passing false keeps draining from creating a cache just to remove something from
                // it.
                LruCache<String, DXPipelineCacheManager.DXPipelineCacheObj> lruCache = getLruCacheInstance(dxRuntimeContext.getEngineContext(), false);
                if (lruCache == null) {
                    continue;
                }
                String cacheIdentify = dxRuntimeContext.getCacheIdentify();
                // Removal uses the runtime context's cache identifier; an empty identifier leaves
                // the cache untouched.
                if (!TextUtils.isEmpty(cacheIdentify)) {
                    lruCache.remove(cacheIdentify);
                }
            }
        }
    }

    @Nullable
    public LruCache<String, DXPipelineCacheManager.DXPipelineCacheObj> getLruCacheInstance(@Nullable DXEngineContext engineContext, boolean createIfNotExists) {
        if (engineContext == null) {
            return null;
        }
        // When several contexts share an identifier, the first one to create the cache fixes its
        // max size.
        String expandLruCacheInstanceIdentify = engineContext.getExpandLruCacheInstanceIdentify();
        LruCache<String, DXPipelineCacheManager.DXPipelineCacheObj> lruCache = lruCaches.get(expandLruCacheInstanceIdentify);

        // 延迟初始化
        if (lruCache == null && createIfNotExists) {
            lruCache = new LruCache<>(engineContext.getPipelineCacheMaxSize());
            lruCaches.put(expandLruCacheInstanceIdentify, lruCache);
        }
        return lruCache;
    }

    public void clearCacheInstance(@Nullable DXEngineContext engineContext) {
        // 首先清理可以被清理的
        cleanRecycledCaches();
        if (engineContext == null) {
            return;
        }
        // 清除指定重用池缓存
        LruCache<String, DXPipelineCacheManager.DXPipelineCacheObj> lruCache = getLruCacheInstance(engineContext, false);
        if (lruCache == null) {
            return;
        }
        // snapshot returns a copy, so removing from lruCache during this loop does not disturb the
        // iteration.
        Set<Map.Entry<String, DXPipelineCacheManager.DXPipelineCacheObj>> entrySet = lruCache.snapshot().entrySet();
        Iterator<Map.Entry<String, DXPipelineCacheManager.DXPipelineCacheObj>> iterator = entrySet.iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, DXPipelineCacheManager.DXPipelineCacheObj> entry = iterator.next();
            String key = entry.getKey();
            DXPipelineCacheManager.DXPipelineCacheObj obj = entry.getValue();
            if (key == null) {
                continue;
            }
            // 如果是同一个DinamicXEngine, 才进行清除
            if (obj == null || obj.cacheWidgetNode == null) {
                // Entries with no object, node or runtime context are removed whichever engine
                // they came from.
                lruCache.remove(key);
                continue;
            }
            DXRuntimeContext dxRuntimeContext = obj.cacheWidgetNode.getDXRuntimeContext();
            if (dxRuntimeContext == null) {
                lruCache.remove(key);
                continue;
            }
            DXEngineContext dxEngineContext = dxRuntimeContext.getEngineContext();
            // For example, an entry whose node belongs to engine A survives clearing for engine B.
            // An entry whose runtime context has no engine context is removed.
            if (dxEngineContext != null && dxEngineContext.getEngine() != engineContext.getEngine()) {
                continue;
            }
            // The node is cleared before removal, so the cache object no longer holds the widget
            // tree even if other code still references it.
            obj.cacheWidgetNode = null;
            lruCache.remove(key);
        }
    }

    /**
     * 获取视图的Cache,注意:可能得到空
     */
    @Nullable
    public LruCache<String, DXPipelineCacheManager.DXPipelineCacheObj> getExpandWidgetLruCacheInstance(@Nullable DXEngineContext engineContext, boolean createIfNotExists) {
        // Draining first removes entries for already enqueued objects that can still be located,
        // before the caller reads the cache.
        cleanRecycledCaches();
        return getLruCacheInstance(engineContext, createIfNotExists);
    }

    public ReferenceQueue<DinamicXEngine> getRecycledEngineQueue() {
        return recycledQueue;
    }
}
