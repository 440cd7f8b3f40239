/*
 * Wraps CCDN Resource objects in NwCacheEntryImpl and reads them back through the NwCacheEntry
 * interface: state, length, ETag, flattened headers and content. There are three cases: a full
 * resource, one in UNKNOWN state with no content, and one whose null header map the constructor
 * rejects.
 */
package com.alipay.mobile.network.ccdn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.alipay.mobile.common.netsdkextdependapi.nwcache.NwCacheEntry;
import com.alipay.mobile.network.ccdn.api.CCDNException;
import com.alipay.mobile.network.ccdn.api.Resource;
import com.alipay.mobile.network.ccdn.api.ResourceContent;
import com.alipay.mobile.network.ccdn.api.ResourceInfo;
import com.alipay.mobile.network.ccdn.api.nwcache.NwCacheEntryImpl;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A cached resource as the network layer sees it: its state, one header a value, its content; a resource without facts is refused. */
@RunWith(RobolectricTestRunner.class)
public class NwCacheEntryTest {

    @Test
    public void cachedResourceBecomesAnEntry() {
        Map<String, ResourceInfo.Header> headers = new LinkedHashMap<>();
        // One header with two values is expected to become two Header objects with the same name.
        headers.put("set-cookie", new ResourceInfo.Header("Set-Cookie", Arrays.asList("a=1", "b=2")));
        // A header whose value list is null adds no entries, which is why the count below is 2 and
        // not 3.
        headers.put("x-empty", new ResourceInfo.Header("X-Empty", null));
        // The length 5 matches the five bytes of "hello" given as content.
        ResourceInfo info = new ResourceInfo(ResourceInfo.State.EXPIRED, 5, "\"e1\"", "Tue, 15 Dec 2026 10:00:00 GMT", headers);
        NwCacheEntryImpl entry = new NwCacheEntryImpl(new Resource(info, new ResourceContent("hello".getBytes(StandardCharsets.UTF_8))));

        assertEquals(NwCacheEntry.NwCacheState.EXPIRED, entry.getState());
        assertEquals(5, entry.getContentLength());
        assertEquals("\"e1\"", entry.getEtag());
        assertEquals(2, entry.getHeaders().size());
        // Each flattened header keeps the capitalised name, not the lowercase map key.
        for (Header h : entry.getHeaders()) {
            assertEquals("Set-Cookie", h.getName());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        entry.readContent(out);
        assertEquals("hello", out.toString());

        ResourceInfo unknown = new ResourceInfo(ResourceInfo.State.UNKNOWN, 0, null, null, Collections.emptyMap());
        NwCacheEntryImpl empty = new NwCacheEntryImpl(new Resource(unknown, null));
        // UNKNOWN maps to a null state, and null content gives null for both the bytes and the
        // stream.
        assertNull(empty.getState());
        assertNull(empty.getContent());
        assertNull(empty.getContentInputStream());

        try {
            // A null header map makes the constructor throw CCDNException with the message checked
            // below.
            new NwCacheEntryImpl(new Resource(new ResourceInfo(ResourceInfo.State.VALID, 0, null, null, null), null));
            fail("a resource without headers is refused");
        } catch (CCDNException expected) {
            assertEquals("resource header is null", expected.getMessage());
        }
    }
}
