/*
 * Works through the NwCacheManagerImpl singleton and its NwCacheService to store responses and
 * read them back as entries. Each test starts and ends by resetting NwCacheRules and clearing the
 * CCDN cache, because both are static and shared between tests. setUp then enables only the "h5"
 * business id. Each request names its business in a bizId header, which the rules use to allow or
 * refuse caching.
 */
package com.alipay.mobile.network.ccdn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alipay.mobile.common.netsdkextdependapi.nwcache.NwCacheEntry;
import com.alipay.mobile.common.netsdkextdependapi.nwcache.NwCacheManager;
import com.alipay.mobile.common.netsdkextdependapi.nwcache.NwCacheService;
import com.alipay.mobile.common.netsdkextdependapi.nwcache.NwCacheStreamWriter;
import com.alipay.mobile.network.ccdn.api.nwcache.NwCacheManagerImpl;
import com.alipay.mobile.network.ccdn.api.nwcache.NwCacheRules;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.message.BasicHttpResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The HTTP cache through its manager: a cacheable response is stored and served back, the cache-control rules keep others out. */
@RunWith(RobolectricTestRunner.class)
public class NwCacheServiceTest {
    private final NwCacheManager manager = NwCacheManagerImpl.getInstance();
    private final NwCacheService cache = manager.getNwCacheService();

    @Before
    public void setUp() {
        NwCacheRules.reset();
        CCDNEngine.cleanCache();
        // With only h5 enabled, requests with another bizId or with none are expected to bypass
        // the cache.
        NwCacheRules.enableBiz("h5");
    }

    @After
    public void tearDown() {
        NwCacheRules.reset();
        CCDNEngine.cleanCache();
    }

    /**
     * A null bizId leaves the header out entirely rather than sending an empty value.
     */
    private static HttpRequest get(String path, String bizId) {
        HttpRequest request = new BasicHttpRequest("GET", path);
        if (bizId != null) {
            request.addHeader("bizId", bizId);
        }
        return request;
    }

    /**
     * Every test response carries ETag "v1", which is checked on the stored entry.
     */
    private static HttpResponse ok(String body) throws Exception {
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        response.addHeader("ETag", "\"v1\"");
        response.setEntity(new StringEntity(body, "UTF-8"));
        return response;
    }

    @Test
    public void storedResponseIsServedUnlessRulesOrDirectivesSayNo() throws Exception {
        // useNwCache is true only for an enabled bizId with a non-empty URL.
        assertTrue(manager.useNwCache("h5", "https://cdn.example/a.js"));
        assertFalse(manager.useNwCache("other", "https://cdn.example/a.js"));
        assertFalse(manager.useNwCache("h5", ""));

        HttpRequest request = get("https://cdn.example/a.js", "h5");
        cache.putOrUpdate(request, ok("hello"));
        // A fresh map that getEntry can write its statistics into.
        NwCacheEntry entry = cache.getEntry(request, new HashMap<>());
        assertEquals(NwCacheEntry.NwCacheState.VALID, entry.getState());
        assertEquals("hello", new String(entry.getContent(), StandardCharsets.UTF_8));
        assertEquals("\"v1\"", entry.getEtag());

        HttpRequest noCache = get("https://cdn.example/a.js", "h5");
        noCache.addHeader("Cache-Control", "no-cache");
        Map<String, String> stats = new HashMap<>();
        // A request with no-cache gets null even though a valid entry is stored, and "1" is
        // recorded under "strategy".
        assertNull(cache.getEntry(noCache, stats));
        assertEquals("1", stats.get("strategy"));

        HttpRequest otherBiz = get("https://cdn.example/b.js", "other");
        cache.putOrUpdate(otherBiz, ok("x"));
        // For a bizId that is not enabled, putOrUpdate stores nothing that can be read back; a
        // null stats map is accepted.
        assertNull(cache.getEntry(otherBiz, null));

        HttpRequest noStore = get("https://cdn.example/c.js", "h5");
        HttpResponse noStoreResponse = ok("y");
        // A response with no-store is kept out of the cache.
        noStoreResponse.addHeader("Cache-Control", "no-store");
        cache.putOrUpdate(noStore, noStoreResponse);
        assertNull(cache.getEntry(noStore, null));
    }

    @Test
    public void streamedResponseIsStoredWhenItsWriterCloses() {
        HttpRequest request = get("https://cdn.example/big.bin", "h5");
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        BasicHttpEntity entity = new BasicHttpEntity();
        entity.setChunked(true);
        // Chunked with no length, so the length is known only once the stream ends.
        response.setEntity(entity);

        NwCacheStreamWriter writer = cache.putByStream(request, response);
        byte[] part = "abc".getBytes(StandardCharsets.UTF_8);
        // Three bytes and then the first two again, so the stored body should be "abcab", five
        // bytes.
        writer.writeContentSegment(part, 0, 3);
        writer.writeContentSegment(part, 0, 2);
        writer.onChunkedEncodingEnd();
        // Nothing can be read back before close, even after the chunked end.
        assertNull(cache.getEntry(request, null));
        writer.close();

        NwCacheEntry entry = cache.getEntry(request, null);
        assertEquals("abcab", new String(entry.getContent(), StandardCharsets.UTF_8));
        assertEquals(5, entry.getContentLength());
        // Without a bizId, putByStream returns null instead of a writer.
        assertNull(cache.putByStream(get("https://cdn.example/big.bin", null), response));
    }
}
