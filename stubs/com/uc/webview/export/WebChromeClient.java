// Stand-in for the UC web engine's WebChromeClient: the system client, its callbacks handed on with the engine's types.
package com.uc.webview.export;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;

public class WebChromeClient extends android.webkit.WebChromeClient {
    /** The engine's custom-view callback. */
    public interface CustomViewCallback extends android.webkit.WebChromeClient.CustomViewCallback {
    }

    /** The engine's file chooser parameters: the system's values. */
    public static class FileChooserParams {
        private final android.webkit.WebChromeClient.FileChooserParams base;

        public FileChooserParams(android.webkit.WebChromeClient.FileChooserParams base) {
            this.base = base;
        }

        public String[] getAcceptTypes() {
            return base == null ? new String[0] : base.getAcceptTypes();
        }

        public int getMode() {
            return base == null ? 0 : base.getMode();
        }

        public boolean isCaptureEnabled() {
            return base != null && base.isCaptureEnabled();
        }

        public android.content.Intent createIntent() {
            return base == null ? null : base.createIntent();
        }
    }

    /**
     * A view that is not the engine's own WebView reaches the callbacks below as null in this
     * stub, unlike the UC engine, which hands its client the view that made the call.
     */
    private static WebView uc(android.webkit.WebView v) {
        return v instanceof WebView ? (WebView) v : null;
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public void onShowCustomView(View view, CustomViewCallback callback) {
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        return false;
    }

    @Override
    public final void onProgressChanged(android.webkit.WebView view, int newProgress) {
        onProgressChanged(uc(view), newProgress);
    }

    @Override
    public final void onReceivedTitle(android.webkit.WebView view, String title) {
        onReceivedTitle(uc(view), title);
    }

    @Override
    public final boolean onCreateWindow(android.webkit.WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        final Message original = resultMsg;
        final WebView.WebViewTransport transport = new WebView.WebViewTransport();
        Message wrapped = Message.obtain(new Handler(Looper.getMainLooper(), msg -> {
            if (original.obj instanceof android.webkit.WebView.WebViewTransport) {
                ((android.webkit.WebView.WebViewTransport) original.obj).setWebView(transport.getWebView());
            }
            original.sendToTarget();
            return true;
        }));
        wrapped.obj = transport;
        return onCreateWindow(uc(view), isDialog, isUserGesture, wrapped);
    }

    @Override
    public final boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
        return onJsAlert(uc(view), url, message, new JsResult(result));
    }

    @Override
    public final boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
        return onJsConfirm(uc(view), url, message, new JsResult(result));
    }

    @Override
    public final void onShowCustomView(View view, android.webkit.WebChromeClient.CustomViewCallback callback) {
        onShowCustomView(view, callback == null ? null : (CustomViewCallback) callback::onCustomViewHidden);
    }

    @Override
    public final boolean onShowFileChooser(android.webkit.WebView webView, ValueCallback<Uri[]> filePathCallback,
                                           android.webkit.WebChromeClient.FileChooserParams params) {
        return onShowFileChooser(uc(webView), filePathCallback, new FileChooserParams(params));
    }
    /**
     * No system-typed override hands on this method or the engine-typed ones below it, so in this
     * stub the system web view never calls them and the system client's defaults answer a page's
     * prompt, before-unload or geolocation request; the UC engine calls its client's own methods
     * for these.
     */
    public void onCloseWindow(WebView window) {
    }

    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    public void onReceivedIcon(WebView view, android.graphics.Bitmap icon) {
    }

    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
    }

    public void onRequestFocus(WebView view) {
    }

    /** The older file chooser call; no chooser here: the callback gets no file. */
    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        uploadFile.onReceiveValue(null);
    }

    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
    }
}
