// Stand-in for the UC web engine's WebView (com.uc.webview.export.WebView): the system WebView.
package com.uc.webview.export;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }

    /** A view on the system core when asked (this stand-in is always the system web view). */
    public WebView(Context context, boolean forceSystemCore) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private WebSettings settings;

    /** The engine's settings: the system settings wrapped with the engine's own switches. */
    @Override
    public WebSettings getSettings() {
        if (settings == null) {
            settings = new WebSettings(super.getSettings());
        }
        return settings;
    }

    /** Whether the view has been destroyed; the engine view tracks it in its subclasses. */
    /** The view that draws the page: this web view itself. */
    public android.view.View getCoreView() {
        return this;
    }

    public boolean isDestroied() {
        return false;
    }

    /** The engine's extension object; the system engine has none. */
    public com.uc.webview.export.extension.UCExtension getUCExtension() {
        return null;
    }

    /** Hands a new window's web view back to the page that asked for it. */
    public static class WebViewTransport {
        private WebView webView;

        public synchronized void setWebView(WebView webView) {
            this.webView = webView;
        }

        public synchronized WebView getWebView() {
            return webView;
        }
    }
}
