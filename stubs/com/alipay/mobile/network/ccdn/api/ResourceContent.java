// Stand-in for the CDN cache engine's content of a cached resource, held in memory.
package com.alipay.mobile.network.ccdn.api;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class ResourceContent {
    private final byte[] data;

    public ResourceContent(byte[] data) {
        this.data = data;
    }

    public ByteBuffer getData() {
        return ByteBuffer.wrap(data);
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(data);
    }

    public void output(OutputStream out) {
        try {
            out.write(data);
        } catch (IOException e) {
            throw new CCDNException(e.getMessage());
        }
    }
}
