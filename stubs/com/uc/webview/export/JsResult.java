// Stand-in for the UC web engine's script dialog result: the system result it wraps.
package com.uc.webview.export;

public class JsResult {
    private final android.webkit.JsResult base;

    public JsResult(android.webkit.JsResult base) {
        this.base = base;
    }

    public void confirm() {
        if (base != null) {
            base.confirm();
        }
    }

    public void cancel() {
        if (base != null) {
            base.cancel();
        }
    }
}
