/*
 * Puts cache entries for two engines of the same business into one render cache, then clears it
 * for one of them. The helper context pairs each engine with its own engine context, and rendered
 * wraps a widget node whose runtime context points at that engine context. After the clear, the
 * first engine's entry is gone while the second's entry keeps its node.
 */
package com.taobao.android.dinamicx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.collection.LruCache;

import com.taobao.android.dinamicx.widget.DXWidgetNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DinamicX's render-cache centre: one cache per business, and clearing it for one engine spares the others' trees. */
@RunWith(RobolectricTestRunner.class)
public class DXCacheManagerCenterTest {
    /**
     * Ties the context to its engine; entries built by rendered reach the engine through this
     * context.
     */
    private static DXEngineContext context(DinamicXEngine engine) {
        DXEngineContext context = new DXEngineContext(engine.getConfig());
        context.setEngine(engine);
        return context;
    }

    private static DXPipelineCacheManager.DXPipelineCacheObj rendered(DinamicXEngine engine, DXEngineContext context) {
        DXWidgetNode node = new DXWidgetNode();
        DXRuntimeContext runtime = new DXRuntimeContext(RuntimeEnvironment.getApplication(), null);
        // The node reaches its engine context through the runtime context; this is the link that
        // the per-engine clear is checked against.
        runtime.setEngineContext(context);
        node.setDXRuntimeContext(runtime);
        // The cache object is built with the centre's recycled engine queue.
        DXPipelineCacheManager.DXPipelineCacheObj obj = new DXPipelineCacheManager.DXPipelineCacheObj(engine,
                DXCacheManagerCenter.getInstance().getRecycledEngineQueue());
        obj.cacheWidgetNode = node;
        return obj;
    }

    @Test
    public void clearingOneEnginesCacheKeepsAnotherEnginesTreesOfTheSameBusiness() {
        DinamicXEngine home = new DinamicXEngine(new DXEngineConfig("dx_cache_test"));
        DinamicXEngine other = new DinamicXEngine(new DXEngineConfig("dx_cache_test"));
        DXEngineContext homeContext = context(home);
        DXEngineContext otherContext = context(other);
        // The cache identity is the business name and the sub-business type joined by a pipe, here
        // the default type, so both engines share the key dx_cache_test|default_sub_bizType.
        assertEquals("dx_cache_test|default_sub_bizType", homeContext.getExpandLruCacheInstanceIdentify());

        LruCache<String, DXPipelineCacheManager.DXPipelineCacheObj> cache =
                DXCacheManagerCenter.getInstance().getLruCacheInstance(homeContext, true);
        cache.put("home-card", rendered(home, homeContext));
        cache.put("other-card", rendered(other, otherContext));
        // The expand-widget lookup for the other engine returns the same cache, because both
        // contexts share that key.
        assertEquals(cache, DXCacheManagerCenter.getInstance().getExpandWidgetLruCacheInstance(otherContext, false));

        DXCacheManagerCenter.getInstance().clearCacheInstance(homeContext);
        // The clear for home removes home's entry and leaves the other engine's entry with its
        // node.
        assertNull(cache.get("home-card"));
        assertNotNull(cache.get("other-card").cacheWidgetNode);
    }
}
