// Stand-in for the CDN cache engine's cached resource: its facts and its content.
package com.alipay.mobile.network.ccdn.api;

public class Resource {
    private final ResourceInfo info;
    private final ResourceContent content;

    public Resource(ResourceInfo info, ResourceContent content) {
        this.info = info;
        this.content = content;
    }

    public ResourceInfo getResourceInfo() {
        return info;
    }

    public ResourceContent getContent() {
        return content;
    }
}
