// Stand-in for the CDN cache engine's resource writer contract (the engine's store is absent): a cached
// resource's content stream, its response header, and the close that commits it.
package com.alipay.mobile.network.ccdn.api;

import org.apache.http.HttpResponse;

import java.io.IOException;
import java.io.InputStream;

public interface ResourceWriter {

    /** Takes a resource's content in segments. */
    interface StreamContentWriter {
        void write(byte[] data, int start, int length);
    }

    StreamContentWriter openStreamContentWriter();

    /** Takes a resource's whole content from a stream, through the segment writer. */
    default void writeContent(InputStream in) throws IOException {
        StreamContentWriter out = openStreamContentWriter();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
    }

    void writeResourceHeader(HttpResponse response);

    void close() throws Exception;
}
