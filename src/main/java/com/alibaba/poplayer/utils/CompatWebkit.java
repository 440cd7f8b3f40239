/*
 * Wraps WindVane's web clients in two proxy classes so a WebView can be handed a client whose
 * callbacks are passed on to another client object supplied at construction. Each proxy keeps that
 * object in a final delegate field, and each callback checks it: a non-null delegate handles the
 * call and its return value is passed back unchanged. With a null delegate, every view-client
 * callback and some chrome-client callbacks fall back to the WindVane base behaviour, while the
 * other chrome-client callbacks do nothing. A few callbacks also write a log entry before
 * forwarding: legacy load errors, SSL errors, URL overrides and structured console messages.
 */
package com.alibaba.poplayer.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.taobao.windvane.webview.WVWebViewClient;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CompatWebkit {


    /**
     * The private constructor stops anyone creating the outer class; it only groups the two nested
     * static proxies.
     */
    private CompatWebkit() {
    }


    /**
     * Any logic added to an override here runs before the delegate sees the call, because every
     * callback the WebView makes goes through this proxy first.
     */
    public static class ProxyWebViewClient extends WVWebViewClient
    {

        /**
         * Declared as the platform WebViewClient although the constructor takes a WVWebViewClient,
         * so only platform methods can be called on it; normal virtual dispatch still reaches the
         * WindVane object's overrides. It may be null, which is why every callback checks it
         * before use.
         */
        public final WebViewClient delegate;
        public ProxyWebViewClient(Context context,WVWebViewClient WVWebViewClient)
        {
            // The WindVane base is built from the context even when a delegate is given, because
            // it provides the fallback behaviour each callback uses when the delegate is null.
            super(context);
            this.delegate = WVWebViewClient;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onUnhandledInputEvent(WebView view, InputEvent event) {
            // Routed through the public helper below, so code holding this proxy can trigger the
            // same delegate-or-super forwarding directly.
            forwardUnhandledInputEvent(view, event);
        }

        /**
         * The TargetApi annotation only silences lint about the API level; nothing here checks the
         * device version at run time.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void forwardUnhandledInputEvent(WebView view, InputEvent event) {
            if (this.delegate != null) {
                this.delegate.onUnhandledInputEvent(view, event);
            } else {
                super.onUnhandledInputEvent(view, event);
            }
        }

        /**
         * Like every callback in this class, the delegate wins when present and the WindVane base
         * runs otherwise; both are never called for the same event.
         */
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if (this.delegate != null) {
                this.delegate.doUpdateVisitedHistory(view, url, isReload);
            } else {
                super.doUpdateVisitedHistory(view, url, isReload);
            }
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            if (this.delegate != null) {
                this.delegate.onFormResubmission(view, dontResend, resend);
            } else {
                super.onFormResubmission(view, dontResend, resend);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (this.delegate != null) {
                this.delegate.onLoadResource(view, url);
            } else {
                super.onLoadResource(view, url);
            }
        }

        /**
         * As with the other annotated callbacks, TargetApi adds no runtime version guard; the
         * method simply forwards whatever call it receives.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onPageCommitVisible(WebView view, String url) {
            if (this.delegate != null) {
                this.delegate.onPageCommitVisible(view, url);
            } else {
                super.onPageCommitVisible(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (this.delegate != null) {
                this.delegate.onPageFinished(view, url);
            } else {
                super.onPageFinished(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (this.delegate != null) {
                this.delegate.onPageStarted(view, url, favicon);
            } else {
                super.onPageStarted(view, url, favicon);
            }
        }


        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            // Whoever handles this must eventually proceed, ignore or cancel the
            // ClientCertRequest, and that choice is left entirely to the delegate or the base
            // class.
            if (this.delegate != null) {
                this.delegate.onReceivedClientCertRequest(view, request);
            } else {
                super.onReceivedClientCertRequest(view, request);
            }
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Logging happens before the null check, so every legacy error is recorded whether or
            // not a delegate exists; %s turns the int code into text, for example errorCode -2
            // logs as "errorCode{-2}".
            PopLayerLog.Loge(String.format("WebViewClient.onReceivedError.errorCode{%s}.desc{%s}.failingUrl{%s}", errorCode, description, failingUrl));
            if (this.delegate != null) {
                this.delegate.onReceivedError(view, errorCode, description, failingUrl);
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }


        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // The HttpAuthHandler's proceed-or-cancel decision is not made here; it belongs to
            // whichever client receives the call.
            if (this.delegate != null) {
                this.delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (this.delegate != null) {
                this.delegate.onReceivedHttpError(view, request, errorResponse);
            } else {
                super.onReceivedHttpError(view, request, errorResponse);
            }
        }


        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            if (this.delegate != null) {
                this.delegate.onReceivedLoginRequest(view, realm, account, args);
            } else {
                super.onReceivedLoginRequest(view, realm, account, args);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The SslError is logged through its string form and then passed on unchanged; whether
            // the load proceeds is decided only by the delegate's or the base class's use of the
            // handler.
            PopLayerLog.Loge(String.format("WebViewClient.onReceivedSslError.error{%s}", error));
            if (this.delegate != null) {
                this.delegate.onReceivedSslError(view, handler, error);
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        }


        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            if (this.delegate != null) {
                this.delegate.onScaleChanged(view, oldScale, newScale);
            } else {
                super.onScaleChanged(view, oldScale, newScale);
            }
        }

        @Override
        public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
            if (this.delegate != null) {
                this.delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
            } else {
                super.onTooManyRedirects(view, cancelMsg, continueMsg);
            }
        }

        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            if (this.delegate != null) {
                this.delegate.onUnhandledKeyEvent(view, event);
            } else {
                super.onUnhandledKeyEvent(view, event);
            }
        }

        /**
         * There are two shouldInterceptRequest overloads, one taking a URL string and one a
         * request object. Each forwards only to the same overload on the delegate, so a delegate
         * that overrides just one of them keeps its base behaviour for the other.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (this.delegate != null) {
                return this.delegate.shouldInterceptRequest(view, url);
            } else {
                return super.shouldInterceptRequest(view, url);
            }
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            if (this.delegate != null) {
                return this.delegate.shouldOverrideKeyEvent(view, event);
            } else {
                return super.shouldOverrideKeyEvent(view, event);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The URL is logged before the delegate decides. The boolean returned, from the
            // delegate or the base class, tells the WebView whether the host app took over the
            // navigation (true) or the WebView should load the URL itself (false).
            PopLayerLog.Logi("ProxyWebClient.override.url{%s}", url);
            if (this.delegate != null) {
                return this.delegate.shouldOverrideUrlLoading(view, url);
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }


        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (this.delegate != null) {
                return this.delegate.shouldInterceptRequest(view, request);
            } else {
                return super.shouldInterceptRequest(view, request);
            }
        }


        /**
         * Unlike the int-code overload, this request-based error callback forwards without writing
         * a log entry.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (this.delegate != null) {
                this.delegate.onReceivedError(view, request, error);
            } else {
                super.onReceivedError(view, request, error);
            }
        }


    }

    /**
     * Forwards chrome-client callbacks to a WVWebChromeClient delegate. Only the methods that
     * return a value fall back to the WindVane base when the delegate is null; the void ones
     * become no-ops, so with no delegate those events are dropped.
     */
    public static class ProxyWebChromeClient extends WVWebChromeClient {

        /**
         * Typed as the WindVane chrome client, so WindVane-specific methods, such as the app-cache
         * quota hook used below, can be called on it. It may be null and is checked before each
         * use.
         */
        public final WVWebChromeClient delegate;

        public ProxyWebChromeClient(Context context, WVWebChromeClient webChromeClient)
        {
            super(context);
            this.delegate = webChromeClient;

        }

        /**
         * This is not an override, so it runs only when code calls it explicitly. With a null
         * delegate it does nothing, and the QuotaUpdater is never called from here.
         */
        public void forwardReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            if (this.delegate != null) {
                this.delegate.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota, quotaUpdater);
            }
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            if (this.delegate != null) {
                // May return null if the delegate supplies no poster; the value is passed through
                // without a check.
                return this.delegate.getDefaultVideoPoster();
            } else {
                return super.getDefaultVideoPoster();
            }
        }

        @Override
        public View getVideoLoadingProgressView() {
            if (this.delegate != null) {
                return this.delegate.getVideoLoadingProgressView();
            } else {
                return super.getVideoLoadingProgressView();
            }
        }

        @Override
        public void getVisitedHistory(ValueCallback<String[]> callback) {
            // With no delegate the ValueCallback is never invoked, so a caller waiting on the
            // visited-history result gets no answer.
            if (this.delegate != null) {
                this.delegate.getVisitedHistory(callback);
            }
        }

        @Override
        public void onCloseWindow(WebView window) {
            if (this.delegate != null) {
                this.delegate.onCloseWindow(window);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

            // Every structured console message is first formatted by ConsoleLogger.f and logged,
            // whether or not a delegate exists. Then the delegate or the base class returns the
            // handled flag.
            PopLayerLog.Logi(ConsoleLogger.f(consoleMessage));
            if (this.delegate != null) {
                return this.delegate.onConsoleMessage(consoleMessage);
            } else {
                return super.onConsoleMessage(consoleMessage);
            }
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
            if (this.delegate != null) {
                // If the returned flag is true, the handler is expected to send resultMsg with the
                // new WebView; this proxy neither sends nor inspects it.
                return this.delegate.onCreateWindow(view, dialog, userGesture, resultMsg);
            } else {
                return super.onCreateWindow(view, dialog, userGesture, resultMsg);
            }
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            if (this.delegate != null) {
                // No base-class fallback, so with a null delegate the QuotaUpdater is left
                // unanswered by this proxy.
                this.delegate.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
            }
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            if (this.delegate != null) {
                this.delegate.onGeolocationPermissionsHidePrompt();
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (this.delegate != null) {
                // With no delegate, the geolocation Callback is never invoked, so the origin gets
                // neither a grant nor a denial here.
                this.delegate.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            if (this.delegate != null) {
                this.delegate.onHideCustomView();
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (this.delegate != null) {
                // For this and the other JS dialog callbacks below, returning true means the
                // handler has taken the dialog and must confirm or cancel the JsResult. The value
                // from the delegate or the base class is returned as is.
                return this.delegate.onJsAlert(view, url, message, result);
            } else {
                return super.onJsAlert(view, url, message, result);
            }
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            if (this.delegate != null) {
                return this.delegate.onJsBeforeUnload(view, url, message, result);
            } else {
                return super.onJsBeforeUnload(view, url, message, result);
            }
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            if (this.delegate != null) {
                return this.delegate.onJsConfirm(view, url, message, result);
            } else {
                return super.onJsConfirm(view, url, message, result);
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            if (this.delegate != null) {
                return this.delegate.onJsPrompt(view, url, message, defaultValue, result);
            } else {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        }

        @Override
        public boolean onJsTimeout() {
            if (this.delegate != null) {
                // onJsTimeout's boolean comes straight from the delegate or the base class; no
                // default is chosen here.
                return this.delegate.onJsTimeout();
            } else {
                return super.onJsTimeout();
            }
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            if (this.delegate != null) {
                // With a null delegate the PermissionRequest is neither granted nor denied here,
                // since there is no base-class fallback.
                this.delegate.onPermissionRequest(request);
            }
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            if (this.delegate != null) {
                this.delegate.onPermissionRequestCanceled(request);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (this.delegate != null) {
                // Progress values, normally 0 to 100, are passed through unchanged; with no
                // delegate, progress updates are dropped.
                this.delegate.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            if (this.delegate != null) {
                this.delegate.onReceivedIcon(view, icon);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (this.delegate != null) {
                this.delegate.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            if (this.delegate != null) {
                this.delegate.onReceivedTouchIconUrl(view, url, precomposed);
            }
        }

        @Override
        public void onRequestFocus(WebView view) {
            if (this.delegate != null) {
                this.delegate.onRequestFocus(view);
            }
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            if (this.delegate != null) {
                // The two onShowCustomView overloads are forwarded separately, so a delegate must
                // override each one it wants to receive.
                this.delegate.onShowCustomView(view, callback);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            if (this.delegate != null) {
                // A true result promises that filePathCallback will be called; the callback is
                // left to whichever client returned true.
                return this.delegate.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            } else {
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        }


        @Override
        public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
            if (this.delegate != null) {
                this.delegate.onShowCustomView(view, requestedOrientation, callback);
            }
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            // The legacy string-based console overload forwards without logging, so only the
            // ConsoleMessage overload above feeds the log.
            if (this.delegate != null) {
                this.delegate.onConsoleMessage(message, lineNumber, sourceID);
            }
        }

    }
}
