/*
 * Checks how CacheManager recovers when the persisted entry of a committed cache is deleted. In
 * the plain case, failing to load one cache must not unregister another key. In the grouped case,
 * whose key comes from calcUniqueKey, a cache that failed to load must be creatable again. Each
 * test drops the in-memory references so that loadCache has to go through PersistentStore.
 */
package com.taobao.message.kit.cache;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.taobao.message.kit.util.Env;
import com.taobao.persistentstore.PersistentStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    @Test
    public void aCacheThatCannotBeLoadedLeavesOtherKeysRegistered() {
        CacheManager manager = CacheManager.getInstance();
        manager.createIfNotExist("lost", CacheManager.TYPE_CACHE_QUICK, 10);
        manager.createIfNotExist("kept", CacheManager.TYPE_CACHE_QUICK, 10);
        manager.commit();
        PersistentStore.getInstance(Env.getApplication()).delete(CacheConfig.PERSISTENT_PREFIX, "lost");
        // With cacheRefs cleared, both loads below must rebuild their caches from the persisted
        // data.
        manager.cacheRefs.clear();

        assertNull(manager.loadCache("lost"));
        assertNotNull(manager.loadCache("kept"));
    }

    @Test
    public void aGroupedCacheThatCannotBeLoadedCanBeCreatedAgain() {
        CacheManager manager = CacheManager.getInstance();
        manager.initGroup("photos", CacheManager.TYPE_CACHE_QUICK, 10);
        manager.createIfNotExist("thumbs", "photos", CacheManager.TYPE_CACHE_QUICK, 10);
        String implKey = manager.calcUniqueKey("thumbs", "photos");
        PersistentStore.getInstance(Env.getApplication()).delete(CacheConfig.PERSISTENT_PREFIX, implKey);
        manager.cacheRefs.remove(implKey);
        assertNull(manager.loadCache("thumbs", "photos"));

        // Running initGroup and createIfNotExist again after the failed load must make the cache
        // loadable once more.
        manager.initGroup("photos", CacheManager.TYPE_CACHE_QUICK, 10);
        manager.createIfNotExist("thumbs", "photos", CacheManager.TYPE_CACHE_QUICK, 10);
        assertNotNull(manager.loadCache("thumbs", "photos"));
    }
}
