// Stand-in for the UC web engine's resource request: the system request it wraps.
package com.uc.webview.export;

import android.net.Uri;
import java.util.Collections;
import java.util.Map;

public class WebResourceRequest implements android.webkit.WebResourceRequest {
    private final android.webkit.WebResourceRequest base;

    public WebResourceRequest(android.webkit.WebResourceRequest base) {
        this.base = base;
    }

    @Override
    public Uri getUrl() {
        return base == null ? null : base.getUrl();
    }

    @Override
    public boolean isForMainFrame() {
        return base != null && base.isForMainFrame();
    }

    @Override
    public boolean isRedirect() {
        return base != null && base.isRedirect();
    }

    @Override
    public boolean hasGesture() {
        return base != null && base.hasGesture();
    }

    @Override
    public String getMethod() {
        return base == null ? "GET" : base.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return base == null ? Collections.<String, String>emptyMap() : base.getRequestHeaders();
    }
}
