// Stand-in for the platform's old HTTP stack's handle of a queued request (android.net.http, gone from the SDK levels
// here): the request's address and method.
package android.net.http;

public class RequestHandle {
    private final String url;
    private final String method;

    public RequestHandle(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }
}
