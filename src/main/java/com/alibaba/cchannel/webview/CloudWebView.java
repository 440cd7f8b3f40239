/*
 * Extends SafeWebView so that page loads and posts whose URL JsBridgeHelper.needSign accepts are
 * fetched in the background by JsBridgeHelper.getWebResourceResponse and then rendered with
 * loadDataWithBaseURL, instead of by the platform loader. Which mechanism runs depends on
 * JsBridgeHelper.supportNetworkReflect. When it is true, the first instance created swaps the
 * android.webkit.Network request queue for a ProxyRequestQueue by reflection, once per process.
 * When it is false, the Sign and _JAVAXMLHttp bridges are registered so pages can route forms and
 * XHR through Java. Every instance registers an RpcClientBridge, which receives the cache and
 * native callback, and keeps caller WebViewClients inside a WebViewClientWrapper.
 */
package com.alibaba.cchannel.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.mercury.task.BackgroundTask;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CloudWebView extends SafeWebView {

    private static final String TAG = "CloudWebView";

    /**
     * Process-wide flag, so only the first CloudWebView constructed attempts the reflective queue
     * swap; it stays true even when that attempt fails, so a failure is not retried.
     */
    private static final AtomicBoolean injected = new AtomicBoolean(false);

    public static final String RPC_CLIENT_KEY = "RpcClientBridge";

    private WebViewClientWrapper webViewClientWrapper;

    /**
     * Field initializers run after the SafeWebView constructor but before init() here, so the
     * bridge already exists when init() registers it under RPC_CLIENT_KEY.
     */
    private RpcClientBridge mRpcClientBridge = new RpcClientBridge(this);

    public CloudWebView(Context context) {
        super(context);
        init();
    }

    public CloudWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CloudWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Hands the cache to the RPC bridge registered as RPC_CLIENT_KEY; the view itself keeps no
     * reference to it.
     */
    public void setCache(Cache cache) {
        if (mRpcClientBridge != null) {
            mRpcClientBridge.setCache(cache);
        }
    }

    public void setNativeCallback(Callback callback) {
        if (mRpcClientBridge != null) {
            mRpcClientBridge.setNativeCallback(callback);
        }
    }

    private void init() {
        // compareAndSet lets exactly one caller win even when several views are constructed at
        // once.
        if (injected.compareAndSet(false, true)) {
            injectInterceptor(this);
        }

        webViewClientWrapper = new WebViewClientWrapper();
        // The wrapper must be installed through super, because this class's own setWebViewClient
        // only forwards into webViewClientWrapper and would fail while it is still null.
        super.setWebViewClient(webViewClientWrapper);

        // super resolves to SafeWebView's override, so the bridge is recorded in its registry
        // rather than given to the platform directly.
        super.addJavascriptInterface(mRpcClientBridge, RPC_CLIENT_KEY);
        // Without the reflective proxy, pages need explicit bridges to send signed forms and XHR
        // through Java, so these are registered only in that case.
        if (!JsBridgeHelper.supportNetworkReflect()) {
            super.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public boolean sendForm(final String url, final String method, final String postData, final String enctype,
                                        final JsCallback callback) throws UnsupportedEncodingException {
                    if (Log.isLoggable(TAG, Log.INFO)) {
                        Log.i(TAG, "sendForm by url:" + url + ",method:" + method + ",enctype:" + enctype + ",postData:" + postData);
                    }
                    boolean intercept = false;
                    // Only URLs that needSign accepts are taken over; for any other URL the method
                    // loads nothing and returns false.
                    if (!JsBridgeHelper.supportNetworkReflect() && url != null && JsBridgeHelper.needSign(url)) {
                        intercept = true;

                        final String realUrl = url;
                        // JavaScript interface methods run off the UI thread, so the load is
                        // posted to the view's thread, where WebView methods must be called.
                        CloudWebView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                // The comparison ignores case, so "post" also goes through the
                                // private postUrl with the form's enctype; any other method
                                // becomes a GET via loadUrl and postData is dropped. For POST,
                                // postData must be non-null and is encoded with the platform
                                // default charset.
                                if ("POST".equalsIgnoreCase(method)) {
                                    CloudWebView.this.postUrl(realUrl, postData.getBytes(), enctype);
                                } else {
                                    CloudWebView.this.loadUrl(realUrl);
                                }
                            }
                        });
                    } else {
                        if (Log.isLoggable(TAG, Log.INFO)) {
                            Log.i(TAG, "don't intercept url:" + url);
                        }
                    }

                    return intercept;
                }

                @JavascriptInterface
                public boolean sendAjax(final String url, final String method, final String body,
                                        final JsCallback callback) throws UnsupportedEncodingException {
                    if (Log.isLoggable(TAG, Log.INFO)) {
                        Log.i(TAG, "getAjaxUrl by url:" + url + ",method:" + method + ",body:" + body);
                    }
                    boolean intercept = true;

                    return intercept;
                }
            }, "Sign");
            super.addJavascriptInterface(new JavaXmlHttpBridge(this), "_JAVAXMLHttp");

        }
    }

    /**
     * Caller clients are stored inside the wrapper instead of replacing it, so the wrapper
     * installed in init() remains the client the WebView calls.
     */
    @Override
    public void setWebViewClient(android.webkit.WebViewClient client) {
        webViewClientWrapper.setWebViewClient(client);
    }

    /**
     * Replaces the private mRequestQueue of the android.webkit.Network instance with a
     * ProxyRequestQueue built from the old queue's own mContext. It returns false after logging at
     * the first missing class, method or field, exception or null value, leaving the queue
     * unchanged, and returns true only after the replacement.
     */
    private static boolean injectInterceptor(WebView webToIntercept) {
        boolean bRet = true;
        Class netClass = null;
        Object networkObj = null;
        // try to get/set proxy for android webkit stack
        if (false == JsBridgeHelper.supportNetworkReflect()) {
            Log.i(TAG, "current API version:" + Build.VERSION.SDK_INT + " not match!");
            return false;
        }

        Log.d(TAG, "Setting proxy with <= 3.2 API.");
        // 3.2 or < 3.2
        try {
            netClass = Class.forName("android.webkit.Network");
            if (netClass == null) {
                Log.e(TAG, "failed to get class for android.webkit.Network");
                return false;
            }
            Method getInstanceMethod = netClass.getMethod("getInstance",
                    new Class[]{Context.class});
            if (getInstanceMethod == null) {
                Log.e(TAG, "failed to get getInstance method");
                return false;
            }
            // getInstance is static, so the class object passed as the receiver is ignored by
            // invoke.
            networkObj = getInstanceMethod.invoke(netClass,
                    new Object[]{webToIntercept.getContext()});
        } catch (Exception ex) {
            Log.e(TAG, "error getting network: " + ex);
            return false;

        }

        if (networkObj == null) {
            Log.e(TAG, "error getting network: network is null");
            return false;
        }

        Object requestQueueObj;
        Field requestQueueField = null;
        try {
            requestQueueField = netClass.getDeclaredField("mRequestQueue");
            // mRequestQueue is private, so it must be made accessible before it can be read or
            // written.
            requestQueueField.setAccessible(true);
            requestQueueObj = requestQueueField.get(networkObj);
        } catch (Exception ex) {
            Log.e(TAG, "error getting field value");
            return false;
        }
        Log.i(TAG, "request queue:" + requestQueueObj);
        if (requestQueueObj == null) {
            Log.e(TAG, "Request queue is null");
            return false;
        }

        boolean orig = requestQueueField.isAccessible();

        try {
            Class requestQueueClass = Class.forName("android.net.http.RequestQueue");
            Field proxyHostField = requestQueueClass.getDeclaredField("mContext");
            // The new queue is built with the same Context that the existing queue holds, read
            // from its private mContext field.
            Context context = (Context) getFieldValueSafely(proxyHostField, requestQueueObj);
            if (context == null) {
                Log.e(TAG, "context is null");
                return false;
            }

            // From here on the Network instance holds the ProxyRequestQueue in place of the queue
            // it had.
            requestQueueField.set(networkObj, new ProxyRequestQueue(context));

        } catch (Exception ex) {
            Log.e(TAG, "error getting mContext  field");
            return false;
        } finally {
            requestQueueField.setAccessible(orig);
        }

        Log.d(TAG, "Setting proxy with <= 3.2 API successful,requestQueue:" + requestQueueObj);
        return bRet;
    }

    /**
     * Opens the field for one read and then puts back its previous accessibility flag.
     */
    private static Object getFieldValueSafely(Field field, Object classInstance)
            throws IllegalArgumentException, IllegalAccessException {
        boolean oldAccessibleValue = field.isAccessible();
        field.setAccessible(true);
        Object result = field.get(classInstance);
        field.setAccessible(oldAccessibleValue);
        return result;
    }


    @Override
    public void loadUrl(String url) {
        // Routes through the header-taking overload so both entry points share the signing check.
        this.loadUrl(url, null);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void loadUrl(final String url, final Map<String, String> additionalHttpHeaders) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "loadUrl  url:" + url + ",additionalHttpHeaders:" + additionalHttpHeaders);
        }
        // Signed URLs are fetched on a BackgroundTask, and the body is rendered with the URL as
        // its base so that relative links resolve against it. If getWebResourceResponse returns
        // null, nothing is shown. Other URLs go straight to SafeWebView, which sets isLoad.
        if (!JsBridgeHelper.supportNetworkReflect() && url != null && JsBridgeHelper.needSign(url)) {
            new BackgroundTask(new Runnable() {
                @Override
                public void run() {
                    final WebResourceResponse webResourceResponse = JsBridgeHelper
                            .getWebResourceResponse(CloudWebView.this, url, "GET", additionalHttpHeaders, null, true);
                    if (webResourceResponse != null) {
                        // Rendering is posted back because WebView methods must be called on the
                        // UI thread.
                        CloudWebView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                CloudWebView.this.loadDataWithBaseURL(url, webResourceResponse.getStringData(),
                                        webResourceResponse.getMimeType(), webResourceResponse.getEncoding(), null);
                            }
                        });
                    }
                }
            }).submit();
        } else {
            super.loadUrl(url, additionalHttpHeaders);
        }
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        // The public form passes a null enctype to the private overload.
        this.postUrl(url, postData, null);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void postUrl(final String url, final byte[] postData, final String enctype) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "postUrl  url:" + url + ",postData:" + (postData == null ? null : postData.length));
        }
        // Same split as loadUrl, but signed requests are sent as POST with the body and enctype.
        if (!JsBridgeHelper.supportNetworkReflect() && url != null && JsBridgeHelper.needSign(url)) {
            new BackgroundTask(new Runnable() {
                @Override
                public void run() {
                    final WebResourceResponse webResourceResponse = JsBridgeHelper.getWebResourceResponse(
                            CloudWebView.this, url, "POST", null, postData, enctype, true, true);
                    if (webResourceResponse != null) {
                        CloudWebView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                CloudWebView.this.loadDataWithBaseURL(url, webResourceResponse.getStringData(),
                                        webResourceResponse.getMimeType(), webResourceResponse.getEncoding(), null);
                            }
                        });
                    }
                }
            }).submit();
        } else {
            // The platform post path takes no enctype, so it is not passed on for unsigned URLs.
            super.postUrl(url, postData);
        }
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void destroy() {
        // Both clients are cleared through super so the platform stops calling the wrappers before
        // the view is destroyed.
        super.setWebViewClient(null);
        super.setWebChromeClient(null);
        webViewClientWrapper = null;
        this.removeAllViews();

        super.destroy();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On each ACTION_DOWN the view scrolls one pixel down and straight back before WebView
        // handles the touch. For example, at scrollY 40 it moves to 41 and then returns to 40, so
        // the position ends unchanged.
        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
            int oldY = getScrollY();
            scrollTo(getScrollX(), getScrollY() + 1);
            scrollTo(getScrollX(), oldY);
        }
        return super.onTouchEvent(event);
    }


}
