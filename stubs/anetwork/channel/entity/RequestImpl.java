// Stand-in for the network SDK's request: a URL with cookie, charset, retry, timeout and redirect settings.
package anetwork.channel.entity;

import anetwork.channel.Request;

public class RequestImpl implements Request {
    private final String url;
    private boolean cookieEnabled = true;
    private String charset = "UTF-8";
    private int retryTime;
    private int connectTimeout = 15000;
    private boolean followRedirects = true;
    private final java.util.Map<String, String> headers = new java.util.LinkedHashMap<>();
    private String method = "GET";
    private anet.channel.request.ByteArrayEntry bodyEntry;

    @Override
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public java.util.Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public void setBodyEntry(anet.channel.request.ByteArrayEntry entry) {
        bodyEntry = entry;
    }

    @Override
    public anet.channel.request.ByteArrayEntry getBodyEntry() {
        return bodyEntry;
    }

    public RequestImpl(String url) {
        this.url = url;
    }

    @Override
    public String getUrlString() {
        return url;
    }

    @Override
    public boolean isCookieEnabled() {
        return cookieEnabled;
    }

    @Override
    public String getCharset() {
        return charset;
    }

    @Override
    public int getRetryTime() {
        return retryTime;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public boolean getFollowRedirects() {
        return followRedirects;
    }

    @Override
    public void setCookieEnabled(boolean enabled) {
        cookieEnabled = enabled;
    }

    @Override
    public void setCharset(String charset) {
        this.charset = charset;
    }

    @Override
    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        connectTimeout = timeoutMillis;
    }

    @Override
    public void setFollowRedirects(boolean follow) {
        followRedirects = follow;
    }
}
