// Stand-in for the UC web engine's WebViewClient: the system client, its callbacks handed on with the engine's types.
package com.uc.webview.export;

import android.graphics.Bitmap;
import android.net.http.SslError;
import com.uc.webview.export.extension.RenderProcessGoneDetail;

/**
 * Each final override of a system callback turns its arguments into this package's wrapper types
 * and calls the matching overload that takes this package's WebView. That view argument is null
 * when the system passes a view that is not this package's WebView, so subclasses must allow for
 * null. The remaining engine-typed overloads, such as doUpdateVisitedHistory and onScaleChanged,
 * have no system override here, so this class never calls them.
 */
public class WebViewClient extends android.webkit.WebViewClient {
    private static WebView uc(android.webkit.WebView v) {
        return v instanceof WebView ? (WebView) v : null;
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return null;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }

    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        return false;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        return shouldOverrideUrlLoading(uc(view), url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
        return shouldOverrideUrlLoading(uc(view), request.getUrl().toString());
    }

    @Override
    public final android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                                                                          android.webkit.WebResourceRequest request) {
        return shouldInterceptRequest(uc(view), new WebResourceRequest(request));
    }

    @Override
    public final void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
        onPageStarted(uc(view), url, favicon);
    }

    @Override
    public final void onPageFinished(android.webkit.WebView view, String url) {
        onPageFinished(uc(view), url);
    }

    @Override
    public final void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
        onReceivedError(uc(view), errorCode, description, failingUrl);
    }

    @Override
    public final void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                      android.webkit.WebResourceError error) {
        onReceivedError(uc(view), new WebResourceRequest(request),
                error == null ? null : new WebResourceError(error.getErrorCode(), error.getDescription()));
    }

    @Override
    public final void onReceivedHttpError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                          android.webkit.WebResourceResponse errorResponse) {
        onReceivedHttpError(uc(view), new WebResourceRequest(request), WebResourceResponse.of(errorResponse));
    }

    @Override
    public final void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler, SslError error) {
        onReceivedSslError(uc(view), new SslErrorHandler(handler), error);
    }

    @Override
    public final boolean onRenderProcessGone(android.webkit.WebView view, android.webkit.RenderProcessGoneDetail detail) {
        return onRenderProcessGone(uc(view), new RenderProcessGoneDetail(detail.didCrash(), detail.rendererPriorityAtExit()));
    }
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    }

    public void onFormResubmission(WebView view, android.os.Message dontResend, android.os.Message resend) {
        dontResend.sendToTarget();
    }

    public void onLoadResource(WebView view, String url) {
    }

    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        handler.cancel();
    }

    /** The engine's restore-from-snapshot end; no snapshots here. */
    public void onRestoreSnapshotFileCompleted() {
    }

    public void onScaleChanged(WebView view, float oldScale, float newScale) {
    }

    public void onUnhandledInputEvent(WebView view, android.view.InputEvent event) {
    }

    public void onUnhandledKeyEvent(WebView view, android.view.KeyEvent event) {
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }

    public boolean shouldOverrideKeyEvent(WebView view, android.view.KeyEvent event) {
        return false;
    }
}
