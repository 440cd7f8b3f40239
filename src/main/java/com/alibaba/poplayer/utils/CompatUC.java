/*
 * Wraps WindVane UC web view and chrome clients in proxies that forward each callback to a wrapped
 * client, or to the inherited base behaviour when no client was wrapped. A few callbacks do extra
 * work before forwarding: load errors and SSL errors are logged through PopLayerLog.Loge, while
 * URL overrides and page console messages are logged through PopLayerLog.Logi. Each proxy is built
 * from a Context and an optional client. The wrapped client is fixed at construction, and every
 * override is final, so the forward-or-super rule holds for every callback. InternalDebugger
 * installs these proxies on a WVUCWebView after the face adapter builds it.
 */
package com.alibaba.poplayer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

import com.uc.webview.export.GeolocationPermissions;
import com.uc.webview.export.HttpAuthHandler;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

public final class CompatUC {
    /**
     * Forwards UC web view client callbacks to mCore and falls back to the WVUCWebViewClient
     * methods when mCore is null, so installing it without a found client still keeps the base
     * handling.
     */
    static final class ProxyUCWebViewClient
                                           extends WVUCWebViewClient {
        /**
         * The wrapped client may be null, and each override checks it on every call, so a null
         * core is a supported state rather than an error.
         */
        private final WVUCWebViewClient mCore;

        @Override
        public final void doUpdateVisitedHistory(WebView webView,
                                                 String url, boolean isReload) {
            if (mCore != null) {
                mCore.doUpdateVisitedHistory(webView, url, isReload);
            } else {
                super.doUpdateVisitedHistory(webView, url, isReload);
            }
        }

        /**
         * Both messages are handed on untouched, so whichever handler receives them decides
         * whether to send dontResend or resend.
         */
        @Override
        public final void onFormResubmission(WebView webView,
                                             Message dontResend, Message resend) {
            if (mCore != null) {
                mCore.onFormResubmission(webView, dontResend, resend);
            } else {
                super.onFormResubmission(webView, dontResend, resend);
            }
        }

        @Override
        public final void onLoadResource(WebView webView, String url) {
            if (mCore != null) {
                mCore.onLoadResource(webView, url);
            } else {
                super.onLoadResource(webView, url);
            }
        }

        /**
         * Page-finished and page-started events are forwarded without logging; apart from the
         * error logs, the proxy adds nothing to the load lifecycle.
         */
        @Override
        public final void onPageFinished(WebView webView, String url) {
            if (mCore != null) {
                mCore.onPageFinished(webView, url);
            } else {
                super.onPageFinished(webView, url);
            }
        }

        @Override
        public final void onPageStarted(WebView webView, String url,
                                        Bitmap favicon) {
            if (mCore != null) {
                mCore.onPageStarted(webView, url, favicon);
            } else {
                super.onPageStarted(webView, url, favicon);
            }
        }

        @Override
        public final void onReceivedError(WebView webView, int errorCode,
                                          String description, String failingUrl) {
            // The failure is logged before forwarding, so it is recorded even if mCore does
            // nothing with it; the int errorCode is formatted through %s like the two strings.
            PopLayerLog.Loge(String.format(
                "UCWebViewClient.onReceivedError.errorCode{%s}.desc{%s}.failingUrl{%s}",
                errorCode, description, failingUrl));
            if (mCore != null) {
                mCore.onReceivedError(webView, errorCode, description, failingUrl);
            } else {
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }
        }

        /**
         * The auth handler is not touched here; proceeding or cancelling is left entirely to mCore
         * or the base class.
         */
        @Override
        public final void onReceivedHttpAuthRequest(WebView webView,
                                                    HttpAuthHandler handler,
                                                    String host, String realm) {
            if (mCore != null) {
                mCore.onReceivedHttpAuthRequest(webView, handler, host, realm);
            } else {
                super.onReceivedHttpAuthRequest(webView, handler, host, realm);
            }
        }

        @Override
        public final void onReceivedSslError(WebView webView,
                                             SslErrorHandler handler,
                                             SslError error) {
            // The SslError is logged through its string form, and the proceed-or-cancel decision
            // is then delegated; the proxy itself never resolves the handler.
            PopLayerLog.Loge(String.format(
                "UCWebViewClient.onReceivedSslError.sslError{%s}", error));
            if (mCore != null) {
                mCore.onReceivedSslError(webView, handler, error);
            } else {
                super.onReceivedSslError(webView, handler, error);
            }
        }

        /**
         * This callback takes no arguments, so forwarding is a plain delegation.
         */
        @Override
        public final void onRestoreSnapshotFileCompleted() {
            if (mCore != null) {
                mCore.onRestoreSnapshotFileCompleted();
            } else {
                super.onRestoreSnapshotFileCompleted();
            }
        }

        @Override
        public final void onScaleChanged(WebView webView, float oldScale,
                                         float newScale) {
            if (mCore != null) {
                mCore.onScaleChanged(webView, oldScale, newScale);
            } else {
                super.onScaleChanged(webView, oldScale, newScale);
            }
        }

        @Override
        public final void onUnhandledInputEvent(WebView webView,
                                                InputEvent event) {
            if (mCore != null) {
                mCore.onUnhandledInputEvent(webView, event);
            } else {
                super.onUnhandledInputEvent(webView, event);
            }
        }

        @Override
        public final void onUnhandledKeyEvent(WebView webView,
                                              KeyEvent event) {
            if (mCore != null) {
                mCore.onUnhandledKeyEvent(webView, event);
            } else {
                super.onUnhandledKeyEvent(webView, event);
            }
        }

        /**
         * Both shouldInterceptRequest overloads are proxied, so whichever variant the UC core
         * calls, the delegate's response is returned as is, including null.
         */
        @Override
        public final WebResourceResponse shouldInterceptRequest(
                                                                WebView webView,
                                                                String url) {
            return mCore != null ? mCore.shouldInterceptRequest(webView, url)
                : super.shouldInterceptRequest(webView, url);
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(
                                                                WebView webView,
                                                                WebResourceRequest request) {
            return mCore != null ? mCore.shouldInterceptRequest(webView, request)
                : super.shouldInterceptRequest(webView, request);
        }

        /**
         * The return value comes straight from the delegate; a true result means the client
         * consumes the key.
         */
        @Override
        public final boolean shouldOverrideKeyEvent(WebView webView,
                                                    KeyEvent event) {
            return mCore != null ? mCore.shouldOverrideKeyEvent(webView, event)
                : super.shouldOverrideKeyEvent(webView, event);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView,
                                                      String url) {
            // Every URL offered for override is logged before delegation, which gives a trace of
            // navigations regardless of who handles them.
            PopLayerLog.Logi("ProxyWebClient.override.url{%s}", url);
            return mCore != null ? mCore.shouldOverrideUrlLoading(webView, url)
                : super.shouldOverrideUrlLoading(webView, url);
        }

        /**
         * super(context) sets up the base client before mCore is stored; a null client is accepted
         * and selects the super path everywhere.
         */
        ProxyUCWebViewClient(Context context, WVUCWebViewClient client) {
            super(context);
            this.mCore = client;
        }

    }

    /**
     * Chrome-client counterpart of the proxy above, applying the same forward-or-super rule to
     * dialogs, progress, custom views, file choosers and console messages.
     */
    static final class ProxyUCWebChromeClient
                                              extends WVUCWebChromeClient {
        /**
         * The field is declared as the UC WebChromeClient type even though the constructor
         * receives a WVUCWebChromeClient, so only base-type methods are called on it.
         */
        private final WebChromeClient mCore;

        public ProxyUCWebChromeClient(Context context, WVUCWebChromeClient client) {
            super(context);
            this.mCore = client;
        }

        /**
         * The video poster and the loading view come from the delegate; a null from mCore is
         * passed on and is not replaced by the base result.
         */
        @Override
        public final Bitmap getDefaultVideoPoster() {
            return mCore != null ? mCore.getDefaultVideoPoster()
                : super.getDefaultVideoPoster();
        }

        @Override
        public final View getVideoLoadingProgressView() {
            return mCore != null ? mCore.getVideoLoadingProgressView()
                : super.getVideoLoadingProgressView();
        }

        @Override
        public final void getVisitedHistory(ValueCallback<String[]> callback) {
            if (mCore != null) {
                mCore.getVisitedHistory(callback);
            } else {
                super.getVisitedHistory(callback);
            }
        }

        @Override
        public final void onCloseWindow(WebView window) {
            if (mCore != null) {
                mCore.onCloseWindow(window);
            } else {
                super.onCloseWindow(window);
            }
        }

        @Override
        public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Every console message is encoded by ConsoleLogger and logged before delegation,
            // whether or not mCore then reports it as handled.
            PopLayerLog.Logi(ConsoleLogger.encodeWebConsoleLogInfo(consoleMessage));
            return mCore != null ? mCore.onConsoleMessage(consoleMessage)
                : super.onConsoleMessage(consoleMessage);
        }

        @Override
        public final boolean onCreateWindow(WebView view, boolean isDialog,
                                            boolean isUserGesture, Message resultMsg) {
            // The proxy only routes resultMsg; whoever handles the call is responsible for
            // completing it with the new window.
            return mCore != null ? mCore.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
                : super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public final void onGeolocationPermissionsHidePrompt() {
            if (mCore != null) {
                mCore.onGeolocationPermissionsHidePrompt();
            } else {
                super.onGeolocationPermissionsHidePrompt();
            }
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(String origin,
                                                             GeolocationPermissions.Callback callback) {
            // The geolocation callback is passed along unchanged, so the grant or denial comes
            // from mCore or the base class.
            if (mCore != null) {
                mCore.onGeolocationPermissionsShowPrompt(origin, callback);
            } else {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        }

        @Override
        public final void onHideCustomView() {
            if (mCore != null) {
                mCore.onHideCustomView();
            } else {
                super.onHideCustomView();
            }
        }

        @Override
        public final boolean onJsAlert(WebView view, String url,
                                       String message, JsResult result) {
            // For the JS dialog callbacks, a true return tells the view that the handler will
            // confirm or cancel the JsResult; the proxy keeps that contract only by returning the
            // delegate's value unchanged.
            return mCore != null ? mCore.onJsAlert(view, url, message, result)
                : super.onJsAlert(view, url, message, result);
        }

        @Override
        public final boolean onJsBeforeUnload(WebView view, String url,
                                              String message, JsResult result) {
            return mCore != null ? mCore.onJsBeforeUnload(view, url, message,
                result) : super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public final boolean onJsConfirm(WebView view, String url,
                                         String message, JsResult result) {
            return mCore != null ? mCore.onJsConfirm(view, url, message, result)
                : super.onJsConfirm(view, url, message, result);
        }

        @Override
        public final boolean onJsPrompt(WebView view, String url,
                                        String message, String defaultValue,
                                        JsPromptResult result) {
            // defaultValue is forwarded along with the message, so the delegate can prefill its
            // prompt input.
            return mCore != null ? mCore.onJsPrompt(view, url, message, defaultValue,
                result) : super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            // Progress, icon and title updates are only forwarded; the proxy caches nothing.
            if (mCore != null) {
                mCore.onProgressChanged(view, newProgress);
            } else {
                super.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public final void onReceivedIcon(WebView view, Bitmap icon) {
            if (mCore != null) {
                mCore.onReceivedIcon(view, icon);
            } else {
                super.onReceivedIcon(view, icon);
            }
        }

        @Override
        public final void onReceivedTitle(WebView view, String title) {
            if (mCore != null) {
                mCore.onReceivedTitle(view, title);
            } else {
                super.onReceivedTitle(view, title);
            }
        }

        @Override
        public final void onReceivedTouchIconUrl(WebView view,
                                                 String url, boolean precomposed) {
            if (mCore != null) {
                mCore.onReceivedTouchIconUrl(view, url, precomposed);
            } else {
                super.onReceivedTouchIconUrl(view, url, precomposed);
            }
        }

        @Override
        public final void onRequestFocus(WebView view) {
            if (mCore != null) {
                mCore.onRequestFocus(view);
            } else {
                super.onRequestFocus(view);
            }
        }

        @Override
        public final void onShowCustomView(View view,
                                           CustomViewCallback callback) {
            // The custom view and its callback go to the same target that later receives
            // onHideCustomView, so show and hide stay paired.
            if (mCore != null) {
                mCore.onShowCustomView(view, callback);
            } else {
                super.onShowCustomView(view, callback);
            }
        }

        @Override
        public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // This is the Uri-array file chooser entry point; openFileChooser below covers the
            // single-Uri callback, and both route to the same target.
            return mCore != null ? mCore.onShowFileChooser(webView, filePathCallback, fileChooserParams)
                : super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }

        @Override
        public final void openFileChooser(ValueCallback<Uri> uploadFile) {
            if (mCore != null) {
                mCore.openFileChooser(uploadFile);
            } else {
                super.openFileChooser(uploadFile);
            }
        }

    }
}
