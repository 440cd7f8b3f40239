// Stand-in for the CDN cache engine's resource writer contract (the engine's store is absent): a cached
// resource's content stream, its response header, and the close that commits it.
package com.alipay.mobile.network.ccdn.api;

import org.apache.http.HttpResponse;

public interface ResourceWriter {

    /** Takes a resource's content in segments. */
    interface StreamContentWriter {
        void write(byte[] data, int start, int length);
    }

    StreamContentWriter openStreamContentWriter();

    void writeResourceHeader(HttpResponse response);

    void close() throws Exception;
}
