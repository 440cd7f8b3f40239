/*
 * Describes an HTTP request (method, URL, headers, body, timeout) plus how its result should be
 * read: as json, text or jsonp. An Options can be made directly or through the nested Builder. The
 * Builder's fluent setters fill public fields, and createOptions passes all of them to the
 * constructor. The constructor replaces a zero timeout with the default 3000.
 */
package com.alibaba.aliyun.weex.http;

import java.util.HashMap;
import java.util.Map;

public class Options {
    public String method;
    public String url;
    public Map<String, String> headers;
    public String body;
    public Type type = Type.text;//返回值类型
    public int timeout = 3000;

    public String getBody() {
        return body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }

    public int getTimeout() {
        return timeout;
    }

    public Type getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public Options(String method, String url, Map<String, String> headers, String body, Type type, int timeout) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.type = type;
        // A zero timeout means unset: a Builder whose setTimeout was never called yields 0, which
        // becomes 3000 here, while negative values pass through unchanged.
        this.timeout = (timeout == 0) ? 3000 : timeout;
    }

    public enum Type {
        json,
        text,
        jsonp
    }

    public static class Builder {
        public String method;
        public String url;
        /**
         * Starts empty so putHeader works without setup; createOptions hands this same map to the
         * Options rather than a copy.
         */
        public Map<String, String> headers = new HashMap<>();
        public String body;
        public Type type;
        public int timeout;

        public Options createOptions() {
            return new Options(method, url, headers, body, type, timeout);
        }

        public Builder putHeader(String key, String value) {

            this.headers.put(key, value);
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        /**
         * Matches the name case-sensitively: "json" gives json and "jsonp" gives jsonp, while
         * anything else, including null or "JSON", falls back to text.
         */
        public Builder setType(String type) {
            if (Type.json.name().equals(type)) {
                this.type = Type.json;
            } else if (Type.jsonp.name().equals(type)) {
                this.type = Type.jsonp;
            } else {
                this.type = Type.text;
            }
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}
