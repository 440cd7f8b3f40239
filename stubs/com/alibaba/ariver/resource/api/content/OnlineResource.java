// Stand-in for the mini-app resource layer's resource loaded from its URL. No resource loader runs
// here, so it holds no bytes.
package com.alibaba.ariver.resource.api.content;

import com.alibaba.ariver.engine.api.resources.Resource;

public class OnlineResource implements Resource {
    private final String url;

    public OnlineResource(String url, Object request) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public byte[] getBytes() {
        return new byte[0];
    }
}
