// Stand-in for the UC web engine's resource response: the system response.
package com.uc.webview.export;

import java.io.InputStream;
import java.util.Map;

public class WebResourceResponse extends android.webkit.WebResourceResponse {
    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }

    public WebResourceResponse(String mimeType, String encoding, int statusCode, String reasonPhrase,
                               Map<String, String> responseHeaders, InputStream data) {
        super(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, data);
    }

    static WebResourceResponse of(android.webkit.WebResourceResponse r) {
        if (r == null) {
            return null;
        }
        if (r instanceof WebResourceResponse) {
            return (WebResourceResponse) r;
        }
        String reason = r.getReasonPhrase() == null || r.getReasonPhrase().isEmpty() ? "error" : r.getReasonPhrase();
        return new WebResourceResponse(r.getMimeType(), r.getEncoding(), r.getStatusCode(), reason,
                r.getResponseHeaders(), r.getData());
    }
}
