// Stand-in for the mini-app engine's resource request: the URL asked for.
package com.alibaba.ariver.engine.api.extensions.resources.model;

public class ResourceLoadContext {
    public final String originUrl;

    private ResourceLoadContext(String originUrl) {
        this.originUrl = originUrl;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String originUrl;

        public Builder originUrl(String url) {
            this.originUrl = url;
            return this;
        }

        public ResourceLoadContext build() {
            return new ResourceLoadContext(originUrl);
        }
    }
}
