// Stand-in for the mini-app kernel's HTTP request: the URL to fetch, with its method, headers, body, timeout and the
// caller's extra parameters (app and plugin ids).
package com.alibaba.ariver.kernel.common.network.http;

import java.util.HashMap;
import java.util.Map;

public class RVHttpRequest {
    private final String url;
    private final String method;
    private final Map<String, String> headers;
    private final byte[] requestData;
    private final int timeout;
    private final Map<String, String> extParams = new HashMap<>();

    private RVHttpRequest(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers;
        this.requestData = builder.requestData;
        this.timeout = builder.timeout;
    }

    public String getUrl() {
        return url;
    }

    public void addExtParams(String key, String value) {
        extParams.put(key, value);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String url;
        private String method;
        private Map<String, String> headers;
        private byte[] requestData;
        private int timeout;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder requestData(byte[] requestData) {
            this.requestData = requestData;
            return this;
        }

        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public RVHttpRequest build() {
            return new RVHttpRequest(this);
        }
    }
}
