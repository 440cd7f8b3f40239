// Stand-in for WindVane's UC engine client (android.taobao.windvane.extra.uc.WVUCClient): the engine's event hook for a web view;
// the system web view sends no such events.
package android.taobao.windvane.extra.uc;

import android.taobao.windvane.webview.IWVWebView;

import com.uc.webview.export.WebView;

public class WVUCClient {
    protected IWVWebView mWebView;

    public WVUCClient() {
    }

    public WVUCClient(IWVWebView webView) {
        this.mWebView = webView;
    }

    /** An engine event (white-screen check, timestamps...) for the view. */
    public void onWebViewEvent(WebView webView, int events, Object param) {
    }

    /** The native view for an embed tag of the page; the plain client makes none. */
    public com.uc.webview.export.extension.IEmbedView getEmbedView(com.uc.webview.export.extension.EmbedViewConfig config,
            com.uc.webview.export.extension.IEmbedViewContainer container) {
        return null;
    }
}
