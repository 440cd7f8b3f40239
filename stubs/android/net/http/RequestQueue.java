// Stand-in for the platform's old HTTP stack's request queue (android.net.http, gone from the SDK levels here): no
// old web view sends through it here, so a queued request is handed back as its handle and not sent.
package android.net.http;

import android.content.Context;
import android.net.WebAddress;

import java.io.InputStream;
import java.util.Map;

public class RequestQueue {
    public RequestQueue(Context context) {
    }

    public RequestHandle queueRequest(String url, WebAddress uri, String method, Map<String, String> headers,
                                      EventHandler eventHandler, InputStream bodyProvider, int bodyLength) {
        return new RequestHandle(url, method);
    }

    public RequestHandle queueSynchronousRequest(String url, WebAddress uri, String method, Map<String, String> headers,
                                                 EventHandler eventHandler, InputStream bodyProvider, int bodyLength) {
        return new RequestHandle(url, method);
    }
}
