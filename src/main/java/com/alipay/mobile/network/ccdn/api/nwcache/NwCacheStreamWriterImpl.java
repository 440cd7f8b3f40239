/*
 * Feeds a streamed response body into an open ResourceWriter segment by segment, counting the
 * bytes written in offset. After the first failed write, error is set and later segments are
 * silently dropped. onChunkedEncodingEnd writes the resource header again, adding the counted
 * length for chunked bodies, and close releases the writer.
 */
package com.alipay.mobile.network.ccdn.api.nwcache;

import com.alipay.mobile.common.netsdkextdependapi.nwcache.NwCacheStreamWriter;
import com.alipay.mobile.network.ccdn.api.ResourceWriter;
import com.alipay.mobile.network.ccdn.util.CCDNLogger;

import org.apache.http.HttpResponse;

public class NwCacheStreamWriterImpl implements NwCacheStreamWriter {
    private static final String TAG = "NwCacheStreamWriterImpl";

    private ResourceWriter writer;

    private ResourceWriter.StreamContentWriter streamWriter;

    private HttpResponse response;

    private int offset;


    private boolean error;

    public NwCacheStreamWriterImpl(ResourceWriter writer, HttpResponse response) {
        this.writer = writer;
        this.streamWriter = writer.openStreamContentWriter();
        this.response = response;
        this.offset = 0;
        this.error = false;
    }

    @Override
    public void writeContentSegment(byte[] chunkData, int start, int length) {
        CCDNLogger.debug(TAG, "write content segment [" + start + ":" + length + "], error: " + error);
        if (error) {
            return;
        }
        try {
            streamWriter.write(chunkData, start, length);
            // Counted only after a successful write, so offset equals the number of bytes actually
            // handed to the store.
            offset += length;
        } catch (Throwable e) {
            error = true;
            throw e;
        }
    }

    @Override
    public void onChunkedEncodingEnd() {
        CCDNLogger.info(TAG, "chunked encode data end with offset: " + offset);
        // For chunked bodies the total is added as content-length: segments of 100 and 50 bytes
        // give 150. The header is then written again.
        if (response.getEntity().isChunked()) {
            response.addHeader("content-length", String.valueOf(offset));
        }
        writer.writeResourceHeader(response);
    }

    @Override
    public void close() {
        CCDNLogger.info(TAG, "close stream writer");
        // Close failures are logged and swallowed.
        try {
            writer.close();
        } catch (Exception e) {
            CCDNLogger.info(TAG, "close stream writer error: " + e.getMessage(), e);
        }
    }
}
