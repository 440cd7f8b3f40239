// Stand-in for the mini-app kernel's HTTP request: the URL to fetch.
package com.alibaba.ariver.kernel.common.network.http;

public class RVHttpRequest {
    private final String url;

    private RVHttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String url;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public RVHttpRequest build() {
            return new RVHttpRequest(url);
        }
    }
}
