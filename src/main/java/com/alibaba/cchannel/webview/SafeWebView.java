/*
 * WebView base class that enables JavaScript and keeps its own registry of named Java bridges
 * instead of handing them to the platform. The registry is served to pages through
 * getBridgeDefines and is pushed by script into pages that have already loaded. The only interface
 * given to WebView itself is __HIGH_VERSION_BRIDGE__, added when JsBridgeHelper.isSafe is true. On
 * other devices with API levels 11 to 16, three built-in platform interfaces are removed instead.
 * invokeJavascript runs script through javascript: URLs and matches each reported result or error
 * to a ValueCallback by an incrementing id.
 */
package com.alibaba.cchannel.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SafeWebView extends WebView {
    private static final String TAG = "SafeWebView";

    public static final String BRIDGE_NAME = "JSBridge";
    public static final String HIGH_VERSION_BRIDGE = "__HIGH_VERSION_BRIDGE__";
    public static final String JS_CALLBACK_BRIDGE = "JS_CALLBACK_BRIDGE";
    /**
     * Set by every load entry point and never reset; once true, each new bridge is also injected
     * into the current page by script.
     */
    private boolean isLoad;

    private WebChromeClientWrapper webChromeClientWrapper;

    /**
     * Pending result callbacks keyed by invocation id; each entry is removed on the first
     * onCallback for its id.
     */
    private final Map<Integer, ValueCallback<String>> valueCallbacks = new ConcurrentHashMap<Integer, ValueCallback<String>>();
    private final AtomicInteger counter = new AtomicInteger();
    /**
     * Name-to-object registry maintained by the add and remove overrides below; getBridgeDefines
     * reads it, and JsBridgeHelper.send receives this view.
     */
    private Map<String, Object> bridges = new ConcurrentHashMap<String, Object>();

    public SafeWebView(Context context) {
        super(context);
        init();
    }

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SafeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public Map<String, Object> getBridges() {
        return bridges;
    }


    /**
     * Runs inside the SafeWebView constructor, before any subclass field is initialized, so it
     * must touch only this class's state.
     */
    private void init() {
        super.getSettings().setJavaScriptEnabled(true);
        // This goes through the overridden addJavascriptInterface, which records JSBridge, and
        // later JS_CALLBACK_BRIDGE, in the registry without calling the platform method.
        addJavascriptInterface(new JsBridge(), BRIDGE_NAME);

        //for callbacks.
        webChromeClientWrapper = new WebChromeClientWrapper();
        super.setWebChromeClient(webChromeClientWrapper);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onCallback(int id, boolean success, String value) {
                // remove makes a callback fire at most once; unknown ids, repeated reports and ids
                // invoked without a callback are ignored.
                ValueCallback<String> callback = valueCallbacks.remove(id);
                if (callback != null) {
                    if (success) {
                        callback.onReceiveValue(value);
                    } else {
                        // The failure value is the stringified JavaScript error, wrapped so
                        // callers receive an exception.
                        callback.onReceiveException(new IllegalStateException(value));
                    }
                }
            }

            @JavascriptInterface
            public void tryInject(int id, JsCallback callback) {
                if (webChromeClientWrapper != null) {
                    webChromeClientWrapper.tryInject(id);
                }
            }
        }, JS_CALLBACK_BRIDGE);

        if (JsBridgeHelper.isSafe()) {
            super.addJavascriptInterface(new Object() {

                @JavascriptInterface
                public String getDefines() {
                    return getBridgeDefines();
                }

                @JavascriptInterface
                public String send(String call, String msgId, String paramsStr, String optionsStr) {
                    return JsBridgeHelper.send(SafeWebView.this, call, msgId, paramsStr, optionsStr);
                }
            }, HIGH_VERSION_BRIDGE);

        } else {
            // GINGERBREAD_MR1 is 10 and JELLY_BEAN_MR1 is 17, so this covers API levels 11 through
            // 16.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                fixWebView();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void fixWebView() {
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * Builds an object that maps each registered name to an array filled by
     * JsBridgeHelper.drawMethods; for example, names A and B give {"A":[...],"B":[...]} in map
     * iteration order, and an empty registry gives {}.
     */
    public String getBridgeDefines(){
        Map<String, Object> bridges = this.getBridges();
        StringBuilder result = new StringBuilder();
        result.append("{");

        if (bridges != null && !bridges.isEmpty()) {
            for (Map.Entry entry : bridges.entrySet()) {
                result.append("\"" + (String) entry.getKey() + "\":").append("[");
                JsBridgeHelper.drawMethods(entry.getValue(), result);
                result.append("],");
            }

            // The last comma is useless.
            result.deleteCharAt(result.length() - 1);
        }
        result.append("}");

        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "all bridgeDefines:" + result);
        }
        return result.toString();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void removeJavascriptInterface(String interfaceName) {
        // Keeps the registry in step with the platform, so removed names disappear from
        // getBridgeDefines.
        bridges.remove(interfaceName);
        super.removeJavascriptInterface(interfaceName);
    }

    @Override
    public void addJavascriptInterface(final Object object, final String name) {
        // put replaces any object already registered under the same name; the platform's
        // addJavascriptInterface is not called.
        bridges.put(name, object);
        // After a load, the page only learns of a new bridge if injectBridge is run with its name
        // and methods. The script is posted to the UI thread, and its try/catch swallows errors
        // such as injectBridge being undefined.
        if (isLoad) {
            final StringBuilder script = new StringBuilder();
            script.append("javascript:try{ injectBridge(\"").append(HIGH_VERSION_BRIDGE).append("\",\"").append( JsBridgeHelper.javaScriptEscape(name) ).append("\",[");
            JsBridgeHelper.drawMethods(object, script);
            script.append("]);");
            script.append("}catch(e){}");

            if (Log.isLoggable(TAG, Log.INFO)) {
                Log.i(TAG, "addJavascriptInterface :" + script);
            }

            SafeWebView.this.post(new Runnable() {
                @Override
                public void run() {
                    SafeWebView.this.loadUrl(script.toString());
                }
            });

        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient webChromeClient) {
        webChromeClientWrapper.setWebChromeClient(webChromeClient);
    }

    /**
     * 抛出js任意代码, 如果用户需要抛出一个bridge方法，可以传递参数过来
     *
     * @param code
     * @param callback
     */
    public void invokeJavascript(String code, ValueCallback<String> callback) {
        // Ids come from a per-view counter starting at 1. The id is embedded even without a
        // callback, so onCallback runs but finds nothing to call.
        Integer id = counter.incrementAndGet();

        if (callback != null) {
            valueCallbacks.put(id, callback);
        }

        // The code becomes a function body, so its return value is the success result; for
        // example, "return 1+1" reports 2, while code without return reports undefined. A thrown
        // Error is reported as String(e), and any other thrown value as JSON.
        String caller = "javascript: try{" + "JS_CALLBACK_BRIDGE.onCallback(" + id + ",true,(function(){ " + code + "})() );}catch(e){" + "JS_CALLBACK_BRIDGE.onCallback(" + id + ",false,(e instanceof Error ? String(e) : JSON.stringify(e)));" + "}";

        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "invokeJavascript:" + caller + " by callback:" + callback);
        }
        // Calls WebView.loadUrl directly, so subclass loadUrl overrides are bypassed and isLoad is
        // left unchanged.
        super.loadUrl(caller);
    }

    /**
     * 抛出js方法名， 如果希望使用js方法是， 使用该方法.
     *
     * @param methodName
     * @param params
     * @param callback
     */
    public void invokeJavascript(String methodName, Object[] params, ValueCallback<String> callback) {
        StringBuilder paramsBuilder = new StringBuilder();

        // Each argument is converted with JsBridgeHelper.toJson and the results are joined with
        // commas; null or empty params give an empty argument list.
        if (params != null && params.length > 0) {
            for (int i = 0; i < params.length; i++) {
                paramsBuilder.append(JsBridgeHelper.toJson(params[i]));
                if (i != params.length - 1) {
                    paramsBuilder.append(',');
                }
            }
        }

        Integer id = counter.incrementAndGet();

        if (callback != null) {
            valueCallbacks.put(id, callback);
        }

        // The method is looked up on window.JSBridge under "__name:" plus methodName; for example,
        // foo with params 1 and 2 calls window["JSBridge"]["__name:foo"](1,2).
        final String caller = "javascript: try{ JS_CALLBACK_BRIDGE.onCallback(" + id + ",true, window[\"" + SafeWebView.BRIDGE_NAME + "\"][\"__name:" + methodName + "\"](" + paramsBuilder.toString() + ") );"
                + "}catch(e){" + "JS_CALLBACK_BRIDGE.onCallback(" + id + ",false,(e instanceof Error ? String(e) : JSON.stringify(e)));" + "}";

        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "invokeJavascript:" + caller + " by callback:" + callback);
        }
        super.loadUrl(caller);
    }

    @Override
    public void loadUrl(String url, Map<String, String> map) {
        // Each load entry point in this class marks isLoad only after handing the request to the
        // platform.
        super.loadUrl(url, map);
        isLoad = true;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        isLoad = true;
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        super.postUrl(url, postData);
        isLoad = true;
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        super.loadData(data, mimeType, encoding);
        isLoad = true;
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        isLoad = true;
    }

    public boolean addLoadJsFiles(final String filePath) {
        // Delegates to the chrome client wrapper together with this view, and returns the
        // wrapper's boolean result.
        return webChromeClientWrapper.addLoadJsFiles(SafeWebView.this, filePath);
    }

}
