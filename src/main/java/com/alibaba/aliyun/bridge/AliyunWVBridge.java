/*
 * Routes calls from pages in a WindVane web view to native handlers. execute parses the params
 * JSON into a string map, looks up a handler by the action name, and passes it the map, the
 * callback and the BridgeHost built in initialize. Handlers sit in one static map shared by every
 * plugin instance, so a handler must be registered before a page calls its action.
 */
package com.alibaba.aliyun.bridge;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;
import java.util.Map;

public class AliyunWVBridge extends WVApiPlugin {

    /**
     * Keyed by getName(); registering a second handler under the same name replaces the first.
     */
    private static Map<String, IBridgeHandler> handlers = new HashMap<>();

    public static void registerHandler(IBridgeHandler handler) {
        handlers.put(handler.getName(), handler);
    }

    private BridgeHost bridgeHost = null;

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        Map<String, String> paramsMap;
        if (TextUtils.isEmpty(params)) {
            paramsMap = new HashMap<>();
        } else {
            paramsMap = JSON.parseObject(params, new TypeReference<Map<String, String>>() {
            });
        }
        IBridgeHandler handler = handlers.get(action);
        if (null != handler) {
            // bridgeHost is still null if initialize has not run, and SendUXLogBridgeHandler then
            // answers RET_FAIL.
            handler.execute(paramsMap, callback, bridgeHost);
            return true;
        } else {
            // An unknown action reports false, the same as an empty one.
            return false;
        }
    }

    @Override
    public void initialize(Context context, IWVWebView webView) {
        super.initialize(context, webView);
        bridgeHost = new BridgeHost(context, webView);
    }
}
