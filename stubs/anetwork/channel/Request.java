// Stand-in for the network SDK's request: the URL and the settings a connection is opened with.
package anetwork.channel;

public interface Request {
    String getUrlString();

    boolean isCookieEnabled();

    String getCharset();

    int getRetryTime();

    int getConnectTimeout();

    boolean getFollowRedirects();

    void setCookieEnabled(boolean enabled);

    void setCharset(String charset);

    void setRetryTime(int retryTime);

    void setConnectTimeout(int timeoutMillis);

    void setFollowRedirects(boolean follow);

    void addHeader(String name, String value);

    java.util.Map<String, String> getHeaders();

    void setMethod(String method);

    String getMethod();

    void setBodyEntry(anet.channel.request.ByteArrayEntry entry);

    anet.channel.request.ByteArrayEntry getBodyEntry();
}
