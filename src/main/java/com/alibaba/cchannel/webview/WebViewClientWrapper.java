/*
 * Wraps an optional WebViewClient held in src and forwards each callback to it, or to the
 * WebViewClient default when src is null. Two callbacks add their own behavior once the inner
 * client declines. When JsBridgeHelper reports no network reflect support and needSign accepts the
 * URL, navigations are fetched through JsBridgeHelper on a background task and loaded as data.
 * Subresource requests under the same conditions get a response from the same helper.
 * onReceivedError also replaces the failed page with a short inline HTML message before
 * forwarding.
 */
package com.alibaba.cchannel.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.mercury.concurrent.BackgroundTask;

class WebViewClientWrapper extends WebViewClient {
    private static final String TAG = "WebViewClientWrapper";
    private static final String JS_BRIDGE_PREFIX = "__bridge_";
    /**
     * Package-private inner client; null means the platform defaults apply.
     */
    WebViewClient src;

    public WebViewClient getWebViewClient() {
        return this.src;
    }

    public void setWebViewClient(WebViewClient webViewClient) {
        this.src = webViewClient;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "shouldOverrideUrlLoading, url:" + url);
        }
        // The inner client is asked first; only if it returns false can the helper take over the
        // navigation.
        boolean ret = false;
        if (src == null) {
            ret = super.shouldOverrideUrlLoading(view, url);
        } else {
            ret = src.shouldOverrideUrlLoading(view, url);
        }
        if (!ret
                && !JsBridgeHelper.supportNetworkReflect()
                && JsBridgeHelper.needSign(url)
        ) {
            if (Log.isLoggable(TAG, Log.INFO)) {
                Log.i(TAG, "load url:" + url + " on shouldOverrideUrlLoading.");
            }
            // The fetch runs on a BackgroundTask rather than on the callback's thread, and its
            // result is loaded later.
            new BackgroundTask(new Runnable() {
                @Override
                public void run() {
                    final WebResourceResponse response = JsBridgeHelper.
                            getWebResourceResponse(view,
                                    url, "GET",
                                    null, null, true);
                    // If the helper yields no response nothing is loaded, although the navigation
                    // has already been reported as handled.
                    if (response != null) {
                        // WebView methods must be called on its UI thread, so loading the fetched
                        // body is posted back to the view.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                // Uses the original URL as the base so that relative links in the
                                // body resolve against it; getStringData holds the text read when
                                // the response was built.
                                view.loadDataWithBaseURL(url, response.getStringData(),
                                        response.getMimeType(), response.getEncoding(), null);
                            }
                        });

                    }
                }
            }).submit();
            // Returning true stops the WebView from loading the URL itself, since the background
            // task supplies the content.
            ret = true;
        }
        return ret;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public android.webkit.WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "shouldInterceptRequest, url:" + url);
        }
        // A null result tells the WebView to perform the request itself.
        android.webkit.WebResourceResponse ret = null;
        if (src == null) {
            ret = super.shouldInterceptRequest(view, url);
        } else {
            ret = src.shouldInterceptRequest(view, url);
        }
        // Same gate as in shouldOverrideUrlLoading, but here the response is fetched synchronously
        // because the value must be returned from this call.
        if (ret == null && !JsBridgeHelper.supportNetworkReflect()
                && JsBridgeHelper.needSign(url)
        ) {
            ret = JsBridgeHelper.getWebResourceResponse(view,
                    url, "GET", null, null, null, false, false);
        }
        return ret;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "onLoadResource, url:" + url);
        }
        if (src == null) {
            super.onLoadResource(view, url);
        } else {
            src.onLoadResource(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "onPageFinished, url:" + url + "  ,view.getContext():" + view.getContext());
        }
        if (src == null) {
            super.onPageFinished(view, url);
        } else {
            src.onPageFinished(view, url);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url,
                                       boolean isReload) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "doUpdateVisitedHistory, url:" + url + ",isReload:"
                    + isReload);
        }
        if (src == null) {
            super.doUpdateVisitedHistory(view, url, isReload);
        } else {
            src.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "onPageStarted, url:" + url + ",favicon:" + favicon);
        }
        if (src == null) {
            super.onPageStarted(view, url, favicon);
        } else {
            src.onPageStarted(view, url, favicon);
        }
    }

    @Deprecated
    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg,
                                   Message continueMsg) {
        if (src == null) {
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
        } else {
            src.onTooManyRedirects(view, cancelMsg, continueMsg);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Each cleanup step is guarded on its own, so an exception in one does not skip the rest.
        try {
            view.stopLoading();
        } catch (Exception e) {
        }
        try {
            view.clearView();
        } catch (Exception e) {
        }
        // Moves back in history when possible before showing the message.
        if (view.canGoBack()) {
            view.goBack();
        }
        // Shows a short centred error message as inline HTML with an empty base URL.
        view.loadDataWithBaseURL("", "<center>无法加载此页面！<center>", "text/html",
                "UTF-8", "");
        // The inner client is still told about the error after the page has been replaced.
        if (src == null) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        } else {
            src.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend,
                                   Message resend) {
        if (src == null) {
            super.onFormResubmission(view, dontResend, resend);
        } else {
            src.onFormResubmission(view, dontResend, resend);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        if (src == null) {
            super.onReceivedSslError(view, handler, error);
        } else {
            src.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view,
                                          HttpAuthHandler handler, String host, String realm) {
        if (src == null) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        } else {
            src.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        if (src == null) {
            return super.shouldOverrideKeyEvent(view, event);
        } else {
            return src.shouldOverrideKeyEvent(view, event);
        }
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        if (src == null) {
            super.onUnhandledKeyEvent(view, event);
        } else {
            src.onUnhandledKeyEvent(view, event);
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        if (src == null) {
            super.onScaleChanged(view, oldScale, newScale);
        } else {
            src.onScaleChanged(view, oldScale, newScale);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public void onReceivedLoginRequest(WebView view, String realm,
                                       String account, String args) {
        if (src == null) {
            super.onReceivedLoginRequest(view, realm, account, args);
        } else {
            src.onReceivedLoginRequest(view, realm, account, args);
        }
    }
}
