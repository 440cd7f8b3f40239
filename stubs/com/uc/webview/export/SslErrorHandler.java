// Stand-in for the UC web engine's SSL error handler: the system handler it wraps.
package com.uc.webview.export;

public class SslErrorHandler {
    private final android.webkit.SslErrorHandler base;

    public SslErrorHandler(android.webkit.SslErrorHandler base) {
        this.base = base;
    }

    public void proceed() {
        if (base != null) {
            base.proceed();
        }
    }

    public void cancel() {
        if (base != null) {
            base.cancel();
        }
    }
}
