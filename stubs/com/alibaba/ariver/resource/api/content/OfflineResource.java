// Stand-in for the mini-app resource layer's resource served from bytes it holds, under a URL.
package com.alibaba.ariver.resource.api.content;

import com.alibaba.ariver.engine.api.resources.Resource;

public class OfflineResource implements Resource {
    private final String url;
    private final byte[] bytes;

    public OfflineResource(String url, byte[] bytes) {
        this.url = url;
        this.bytes = bytes;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public byte[] getBytes() {
        return bytes;
    }
}
