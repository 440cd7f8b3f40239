// Stand-in for the mini-app resource layer's query of a package's resource by address.
package com.alibaba.ariver.resource.api.content;

public class ResourceQuery {
    private final String url;
    private boolean needAutoCompleteHost;

    private ResourceQuery(String url) {
        this.url = url;
    }

    public static ResourceQuery asUrl(String url) {
        return new ResourceQuery(url);
    }

    /** A relative address is taken under the app's own host. */
    public ResourceQuery setNeedAutoCompleteHost() {
        needAutoCompleteHost = true;
        return this;
    }

    public String getUrl() {
        return url;
    }
}
