// Stand-in for the CDN cache engine's facts of a cached resource: state, length, validators and headers.
package com.alipay.mobile.network.ccdn.api;

import java.util.List;
import java.util.Map;

public class ResourceInfo {

    public enum State {
        VALID, EXPIRED, NOTFOUND, INCONSISTENT_SIZE, UNKNOWN
    }

    /** A response header: its name and values. */
    public static class Header {
        public String name;
        public List<String> values;

        public Header(String name, List<String> values) {
            this.name = name;
            this.values = values;
        }
    }

    private final State state;
    private final int contentLength;
    private final String etag;
    private final String lastModified;
    private final Map<String, Header> headers;

    public ResourceInfo(State state, int contentLength, String etag, String lastModified, Map<String, Header> headers) {
        this.state = state;
        this.contentLength = contentLength;
        this.etag = etag;
        this.lastModified = lastModified;
        this.headers = headers;
    }

    public State getState() {
        return state;
    }

    public int getContentLength() {
        return contentLength;
    }

    public String getEtag() {
        return etag;
    }

    public String getLastModified() {
        return lastModified;
    }

    public Map<String, Header> getHeaders() {
        return headers;
    }
}
