/*
 * Drives NwCacheStreamWriterImpl against an in-memory ResourceWriter that records the header
 * response and the content bytes and can throw once a size limit would be passed. The first case
 * writes three 4096-byte segments of a chunked response, then signals the chunked end and closes.
 * The second case overflows the limit on its second write.
 */
package com.alipay.mobile.network.ccdn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.alipay.mobile.network.ccdn.api.ResourceWriter;
import com.alipay.mobile.network.ccdn.api.nwcache.NwCacheStreamWriterImpl;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

/** A streamed response into the CDN cache: a chunked body gets its length header at the end; after a failed write the rest is dropped. */
@RunWith(RobolectricTestRunner.class)
public class NwCacheStreamWriterTest {

    private static final class Store implements ResourceWriter {
        final ByteArrayOutputStream content = new ByteArrayOutputStream();
        HttpResponse header;
        /**
         * A write that would take the content past this many bytes throws and writes nothing;
         * MAX_VALUE means it never fails.
         */
        int failAfter = Integer.MAX_VALUE;

        @Override
        public StreamContentWriter openStreamContentWriter() {
            return (data, start, length) -> {
                // Checked before writing, so a failing segment leaves the content at its size
                // before the call.
                if (content.size() + length > failAfter) {
                    throw new IllegalStateException("disk full");
                }
                content.write(data, start, length);
            };
        }

        @Override
        public void writeResourceHeader(HttpResponse response) {
            header = response;
        }

        @Override
        public void close() throws Exception {
            // close always throws, so the test would fail if writer.close let this escape in any
            // form.
            throw new java.io.IOException("already closed");
        }
    }

    private static HttpResponse chunkedResponse() {
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        BasicHttpEntity entity = new BasicHttpEntity();
        entity.setChunked(true);
        response.setEntity(entity);
        return response;
    }

    @Test
    public void chunkedBodyGetsItsLengthAndFailuresStopTheCopy() {
        Store store = new Store();
        HttpResponse response = chunkedResponse();
        NwCacheStreamWriterImpl writer = new NwCacheStreamWriterImpl(store, response);
        byte[] segment = new byte[4096];
        for (int i = 0; i < 3; i++) {
            writer.writeContentSegment(segment, 0, segment.length);
        }
        writer.onChunkedEncodingEnd();
        writer.close();
        assertSame(response, store.header);
        // 3 × 4096 = 12288, set as content-length on the same response object the writer was
        // given.
        assertEquals("12288", response.getFirstHeader("content-length").getValue());
        assertEquals(12288, store.content.size());

        Store full = new Store();
        // With a 5000-byte limit, the first 4096 bytes fit and the second segment would reach
        // 8192, so it throws.
        full.failAfter = 5000;
        NwCacheStreamWriterImpl failing = new NwCacheStreamWriterImpl(full, chunkedResponse());
        failing.writeContentSegment(segment, 0, 4096);
        try {
            failing.writeContentSegment(segment, 0, 4096);
            fail("the first failed write is reported");
        } catch (IllegalStateException expected) {
            // After the failure, later segments are dropped: these 10 bytes would fit (4106 ≤
            // 5000) but are not written, so the size stays at 4096.
            failing.writeContentSegment(new byte[10], 0, 10);
            assertEquals(4096, full.content.size());
        }
    }
}
