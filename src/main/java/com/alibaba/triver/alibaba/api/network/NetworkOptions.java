package com.alibaba.triver.alibaba.api.network;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One request of the mini-app network API: method, address, headers, body, timeout and how the answer's data is
 * read ({@link Type}).
 */
public class NetworkOptions {

    /** How the answer's data is handed to the page: parsed JSON (the default), JSONP, text, bytes or base64. */
    public enum Type {
        json, jsonp, text, arraybuffer, base64
    }

    private final String method;
    private final String url;
    private final String body;
    private final Type type;
    private final int timeout;
    private final Map<String, String> headers;

    private NetworkOptions(NetworkOptionsBuilder builder) {
        this.method = builder.method;
        this.url = builder.url;
        this.body = builder.body;
        this.type = builder.type;
        this.timeout = builder.timeout;
        this.headers = builder.headers;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public int getTimeout() {
        return timeout;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public static class NetworkOptionsBuilder {
        private String method;
        private String url;
        private String body;
        private Type type = Type.json;
        private int timeout;
        private final Map<String, String> headers = new HashMap<>();

        public NetworkOptionsBuilder setMethod(String method) {
            this.method = method;
            return this;
        }

        public NetworkOptionsBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public NetworkOptionsBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        /** The page's data type by name; none is JSON, a name the API does not know reads the data as text. */
        public NetworkOptionsBuilder setType(String type) {
            if (TextUtils.isEmpty(type)) {
                this.type = Type.json;
            } else {
                try {
                    this.type = Type.valueOf(type.toLowerCase());
                } catch (IllegalArgumentException e) {
                    this.type = Type.text;
                }
            }
            return this;
        }

        public NetworkOptionsBuilder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public NetworkOptionsBuilder putHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public NetworkOptions createOptions() {
            return new NetworkOptions(this);
        }
    }
}
