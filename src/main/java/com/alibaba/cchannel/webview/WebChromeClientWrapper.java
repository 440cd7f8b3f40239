/*
 * Wraps an optional WebChromeClient held in src and forwards every callback to it, or to the
 * platform default when src is null, so the inner client can be swapped at any time through
 * setWebChromeClient. The one callback it intercepts is onJsPrompt. When the view is a SafeWebView
 * and the prompt's default value carries the bridge prefix, the prompt is answered from the bridge
 * instead of being shown. A define request returns the view's bridge definitions. A call request
 * is parsed as JSON by invokeBridge and dispatched through JsBridgeHelper.send, and the string
 * that send returns confirms the prompt.
 */
package com.alibaba.cchannel.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

class WebChromeClientWrapper extends WebChromeClient {
    private static final String TAG = "WebChromeClientWrapper";
    /**
     * Exact default value that asks for the bridge definitions; it also begins with
     * JS_BRIDGE_PREFIX, so it passes the prefix test in onJsPrompt before being matched here.
     */
    private static final String JS_BRIDGE_DEFINE_PREFIX = "__js_bridge_define";
    /**
     * Prefix that marks a prompt as a bridge message; a call uses it followed by a colon and the
     * name that is passed on as jsMethodName.
     */
    private static final String JS_BRIDGE_PREFIX = "__js_bridge";
    /**
     * Inner client that receives all forwarded callbacks; null means the WebChromeClient defaults
     * apply.
     */
    protected WebChromeClient src;
    /**
     * Set to true by tryInject and never reset in this class.
     */
    private boolean injected;
    /**
     * Static, so one map is shared by every wrapper; being a ConcurrentHashMap, lookups from
     * different threads need no extra locking.
     */
    private static Map<String, String> loadJsFiles = new ConcurrentHashMap<String, String>(3);

    /**
     * Returns true unless the map lookup throws, in which case the failure is logged with the file
     * name; the view argument is not read.
     */
    public boolean addLoadJsFiles(WebView view, String fileName) {
        String assetfilePath = fileName;
        boolean bRlt = false;
        InputStream is = null;
        try {
            loadJsFiles.containsKey(assetfilePath);
            bRlt = true;
        } catch (Exception e) {
            Log.e(TAG, "fail to load file:" + fileName);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {

            }
        }
        return bRlt;
    }

    public WebChromeClientWrapper() {

    }

    public WebChromeClient getWebChromeClient() {
        return this.src;
    }

    public void setWebChromeClient(WebChromeClient webChromeClient) {
        this.src = webChromeClient;
    }

    /**
     * Runs the no-argument constructor first and then installs the inner client.
     */
    public WebChromeClientWrapper(WebChromeClient webChromeClient) {
        this();
        this.src = webChromeClient;
    }

    @Override
    public boolean onJsPrompt(WebView view, final String url,
                              String message, String defaultValue,
                              final JsPromptResult result) {
        // Starts as true, so the bridge branches report the prompt as handled even when the
        // default value is not recognised.
        boolean handled = true;
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "view:" + view + ",url:" + url + ",message:" + message
                    + ",defaultValue:" + defaultValue + ",result:" + result);
        }
        // The bridge path needs all four conditions: the helper reports not safe, the default
        // value is non-null, the view is a SafeWebView, and the value has the prefix. Anything
        // else goes to src or to the default implementation.
        if (!JsBridgeHelper.isSafe() && defaultValue != null
                && view instanceof SafeWebView && defaultValue.startsWith(JS_BRIDGE_PREFIX)) {
            SafeWebView safeWebView = (SafeWebView) view;

            // Checked before the colon form because the define value also starts with the prefix.
            if (defaultValue.equals(JS_BRIDGE_DEFINE_PREFIX)) {
                result.confirm(safeWebView.getBridgeDefines());
            } else if (defaultValue.startsWith(JS_BRIDGE_PREFIX + ":")) {
                // Strips the prefix and the colon: for "__js_bridge:cb1" the prefix is 11
                // characters long, so substring(12) yields "cb1" as jsMethodName.
                handled = invokeBridge(message, result, safeWebView,
                        defaultValue.substring(JS_BRIDGE_PREFIX.length() + 1));
            } else {
                // Prefixed values that match neither form are only logged; the result is not
                // confirmed here and handled stays true.
                Log.e(TAG, "the defaultValue:" + defaultValue + " is ERROR!");
            }
        } else if (src != null) {
            handled = src.onJsPrompt(view, url, message, defaultValue, result);
        } else {
            handled = super.onJsPrompt(view, url, message, defaultValue, result);
        }
        return handled;
    }

    /**
     * Expects message to be a JSON object with string fields obj, method and args, for example
     * {"obj":"a","method":"b","args":"[]"}. On success or on a JSONException the prompt is
     * confirmed, with either the value from JsBridgeHelper.send or an error string, so the page's
     * prompt call returns. The method always reports the prompt as handled.
     */
    private boolean invokeBridge(String message, final JsPromptResult result, SafeWebView safeWebView, String jsMethodName) {
        String returnValue;
        try {
            JSONObject json = new JSONObject(message);
            String bridgeObjectName = json.getString("obj");
            String methodName = json.getString("method");
            String jsonArgs = json.getString("args");
            if (Log.isLoggable(TAG, Log.INFO)) {
                Log.i(TAG, "obj:" + bridgeObjectName + ",method:" + methodName + ",args:" + jsonArgs);
            }
            returnValue = JsBridgeHelper.send(
                    safeWebView, bridgeObjectName,
                    methodName, jsonArgs,
                    jsMethodName);
        } catch (JSONException e) {
            // A missing field or malformed JSON lands here. The error is both returned to the
            // prompt and reported through loadErrorJavascript under the same jsMethodName.
            Log.e(TAG, "fail to parse json message:" + message);
            returnValue = JsBridgeHelper.buildError(e);
            JsBridgeHelper.loadErrorJavascript(e, jsMethodName, safeWebView);
        }
        result.confirm(returnValue);
        return true;
    }

    /**
     * From here on each callback follows the same rule: forward to src when it is set, otherwise
     * fall back to the WebChromeClient default, passing arguments and return values through
     * unchanged.
     */
    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        if (src == null) {
            super.onReceivedIcon(view, icon);
        } else {
            src.onReceivedIcon(view, icon);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url,
                                       boolean precomposed) {
        if (src == null) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        } else {
            src.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (src == null) {
            super.onShowCustomView(view, callback);
        } else {
            src.onShowCustomView(view, callback);
        }
    }

    /**
     * Deprecated three-argument variant; the requested orientation is forwarded untouched.
     */
    @Deprecated
    @TargetApi(14)
    @Override
    public void onShowCustomView(View view, int requestedOrientation,
                                 CustomViewCallback callback) {
        if (src == null) {
            super.onShowCustomView(view, requestedOrientation, callback);
        } else {
            src.onShowCustomView(view, requestedOrientation, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (src == null) {
            super.onHideCustomView();
        } else {
            src.onHideCustomView();
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog,
                                  boolean isUserGesture, Message resultMsg) {
        if (src == null) {
            return super.onCreateWindow(view, isDialog, isUserGesture,
                    resultMsg);
        } else {
            return src.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
    }

    @Override
    public void onRequestFocus(WebView view) {
        if (src == null) {
            super.onRequestFocus(view);
        } else {
            src.onRequestFocus(view);
        }
    }

    @Override
    public void onCloseWindow(WebView view) {
        if (src == null) {
            super.onCloseWindow(view);
        } else {
            src.onCloseWindow(view);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {
        if (src == null) {
            return super.onJsAlert(view, url, message, result);
        } else {
            return src.onJsAlert(view, url, message, result);
        }
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               JsResult result) {
        if (src == null) {
            return super.onJsConfirm(view, url, message, result);
        } else {
            return src.onJsConfirm(view, url, message, result);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (src == null) {
            super.onReceivedTitle(view, title);
        } else {
            src.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onProgressChanged(final WebView view, int newProgress) {
        // Logs the new progress at INFO before forwarding; nothing else is done with the value
        // here.
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "onProgressChanged,newProgress:" + newProgress);
        }
        if (src == null) {
            super.onProgressChanged(view, newProgress);
        } else {
            src.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message,
                                    JsResult result) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "onJsBeforeUnload");
        }
        if (src == null) {
            return super.onJsBeforeUnload(view, url, message, result);
        } else {
            return src.onJsBeforeUnload(view, url, message, result);
        }
    }

    @Override
    @Deprecated
    public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                                        long currentQuota, long estimatedSize, long totalUsedQuota,
                                        WebStorage.QuotaUpdater quotaUpdater) {
        if (src == null) {
            super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota,
                    estimatedSize, totalUsedQuota, quotaUpdater);
        } else {
            src.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota,
                    estimatedSize, totalUsedQuota, quotaUpdater);
        }
    }

    @Override
    @Deprecated
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                                         WebStorage.QuotaUpdater quotaUpdater) {
        if (src == null) {
            super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        } else {
            src.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
                                                   GeolocationPermissions.Callback callback) {
        if (src == null) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        } else {
            src.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        if (src == null) {
            super.onGeolocationPermissionsHidePrompt();
        } else {
            src.onGeolocationPermissionsHidePrompt();
        }
    }

    @Override
    @Deprecated
    public boolean onJsTimeout() {
        if (src == null) {
            return super.onJsTimeout();
        } else {
            return src.onJsTimeout();
        }
    }

    @Override
    @Deprecated
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        if (src == null) {
            super.onConsoleMessage(message, lineNumber, sourceID);
        } else {
            src.onConsoleMessage(message, lineNumber, sourceID);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (src == null) {
            return super.onConsoleMessage(consoleMessage);
        } else {
            return src.onConsoleMessage(consoleMessage);
        }
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        if (src == null) {
            return super.getDefaultVideoPoster();
        } else {
            return src.getDefaultVideoPoster();
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (src == null) {
            return super.getVideoLoadingProgressView();
        } else {
            return src.getVideoLoadingProgressView();
        }
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        if (src == null) {
            super.getVisitedHistory(callback);
        } else {
            src.getVisitedHistory(callback);
        }
    }

    /**
     * Only marks the wrapper as injected and logs the progress value; it does not run any script
     * itself.
     */
    public void tryInject(int newProgress) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "finishInject on newProgress:" + newProgress);
        }
        this.injected = true;
    }

}
