/*
 * Routes JavaScript bridge calls made under the "Aliyun" plugin name to handler methods. On an
 * AliyunWVUCWebview it builds one JsBridgeService per factory registered in AliyunWVEngine and
 * maps every exported method name to an invoker, and execute looks each action up in that map. On
 * any other web view, both setup and calls go to an AliyunCommonWVPlugin. Activity lifecycle
 * callbacks are forwarded to every built service. The plugin adds itself to WVEventService on
 * initialize and removes itself on destroy.
 */
package com.alibaba.aliyun.windvane.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;
import android.taobao.windvane.service.WVEventService;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.alibaba.aliyun.windvane.AliyunWVEngine;
import com.alibaba.aliyun.windvane.handler.HandlerFactory;
import com.alibaba.aliyun.windvane.handler.HandlerMethodInvoker;
import com.alibaba.aliyun.windvane.handler.JsBridgeService;
import com.alibaba.aliyun.windvane.uc.AliyunWVUCWebview;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class AliyunWVPlugin extends WVApiPlugin implements WVEventListener {

    public static final String JS_BRIDGE_PARAM_ALERT_CANCEL = "alertCancelTitle";
    public static final String JS_BRIDGE_PARAM_ALERT_CONFIRM = "alertConfirmTitle";

    public static final String JS_BRIDGE_PARAM_ALERT_CONTENT = "alertContent";
    public static final String JS_BRIDGE_PARAM_ALERT_TITLE = "alertTitle";
    public static final String JS_BRIDGE_PARAM_NEW_AUTO_LOGIN = "newAutoLogin";
    private static final String TAG = "AliyunWVPlugin";
    private static final String sName = "Aliyun";
    public static final String JS_BRIDGE_PARAM_CURRENT_URL = "currentUrl";
    public static final String JS_BRIDGE_PARAM_IS_LOGIN = "isLogin";
    public static final String JS_BRIDGE_PARAM_NEW_WINDOW = "newWindow";
    public static final String JS_BRIDGE_PARAM_MODE = "mode";
    public static final String JS_BRIDGE_PARAM_IS_JS_CALL_LOGIN = "isJsCallLogin";

    public static final String JS_BRIDGE_PARAM_TARGET_URL = "targetUrl";
    public static final String JS_BRIDGE_PARAM_PANEL_HEIGHT = "panelHeight";
    /**
     * Maps an action name to an invoker bound to the service instance that exports it; only
     * initAliyunAppJSMethod fills it.
     */
    private Map<String, HandlerMethodInvoker> mJsMethodMap = new HashMap();
    /**
     * Maps the engine's handler key to its live service; the lifecycle notifiers below iterate
     * this map.
     */
    private Map<String, JsBridgeService> mJsHandlerMap = new HashMap();
    /**
     * Serves setup and calls only when the host web view is not an AliyunWVUCWebview.
     */
    private AliyunCommonWVPlugin commonWVPlugin = new AliyunCommonWVPlugin();

    @Override
    public WVEventResult onEvent(int id, WVEventContext event, Object... args) {
        // Handles no event here: every event gets a null result.
        return null;
    }

    /**
     * Forwards to every built service; a factory that failed to build has no entry and is not
     * notified.
     */
    private void notifyJsHandlerOnDestory() {
        for (Map.Entry<String, JsBridgeService> entry : mJsHandlerMap.entrySet()) {
            entry.getValue().onDestory();
        }
    }

    private void notifyJsHandlerOnPause() {
        for (Map.Entry<String, JsBridgeService> entry : mJsHandlerMap.entrySet()) {
            entry.getValue().onPause();
        }
    }

    private void notifyJsHandlerOnResume() {
        for (Map.Entry<String, JsBridgeService> entry : mJsHandlerMap.entrySet()) {
            entry.getValue().onResume();
        }
    }

    private void notifyJsHandlerOnResult(int requestCode, int resultCode, Intent intent) {
        for (Map.Entry<String, JsBridgeService> entry : mJsHandlerMap.entrySet()) {
            entry.getValue().onActivityResult(requestCode, resultCode, intent);
        }
    }

    public static String getPluginName() {
        return sName;
    }

    /**
     * Rebuilds both maps from scratch, so a second call drops the services built earlier without
     * notifying them. The web view must be an AliyunWVUCWebview and the context an Activity or
     * null, because both are cast without checks.
     */
    private void initAliyunAppJSMethod(Context context, IWVWebView wvWebView) {
        AliyunWVUCWebview webView = (AliyunWVUCWebview) wvWebView;
        mJsHandlerMap.clear();
        mJsMethodMap.clear();
        for (Map.Entry<String, HandlerFactory> ent : AliyunWVEngine.getHandlerMap().entrySet()) {
            HandlerFactory factory = ent.getValue();

            try {
                // A reflection failure for one factory is printed and skipped, so its actions
                // later answer RET_NO_METHOD. If the failure comes partway through the method
                // loop, the service stays registered with only the methods put before it.
                JsBridgeService bridge = factory.buildInstance();
                bridge.initialize(context != null ? (Activity) context : null, webView);
                mJsHandlerMap.put(ent.getKey(), bridge);

                for (String method : factory.getMethods()) {
                    // Method names share one namespace across all factories: if two factories
                    // export the same name, the one visited later replaces the earlier invoker.
                    mJsMethodMap.put(method, new HandlerMethodInvoker(bridge, factory.getMethodInvoker(method)));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean execute(final String action, String params, final WVCallBackContext callbackContext) {
        if (this.mWebView instanceof AliyunWVUCWebview) {
            // Params must be a JSON object whose values are read as strings; null or empty params
            // become an empty map, so invokers never get a null map.
            Map<String, String> paramMap = TextUtils.isEmpty(params) ? new HashMap<>() : JSON.parseObject(params, new TypeReference<Map<String, String>>() {
            });
            // An empty map means setup produced nothing or its entries are gone; it is rebuilt
            // here with the plugin's current context and web view before the lookup.
            if (mJsMethodMap == null || mJsMethodMap.isEmpty()) {
                // 防止map中的内容丢失了
                WVEventService.getInstance().removeEventListener(this);
                initAliyunAppJSMethod(getContext(), mWebView);
                WVEventService.getInstance().addEventListener(this);
            }
            HandlerMethodInvoker methodInvoker = mJsMethodMap.get(action);
            // Each call is counted as Aliyun.<action> together with the page URL, including calls
            // to unknown actions.
            TrackUtils.count("JsBridge", sName + "." + action, new HashMap<String, String>() {{
                put("url", mWebView.getUrl());
            }});
            if (methodInvoker == null) {
                // Unknown actions report RET_NO_METHOD through the callback but still return true.
                callbackContext.error(WVResult.RET_NO_METHOD);
            } else {
                methodInvoker.invoke(paramMap, callbackContext);
            }
        } else if (commonWVPlugin != null) {
            // Only this branch can return something other than true.
            return commonWVPlugin.execute(action, params, callbackContext);
        }
        return true;
    }

    @Override
    public void initialize(Context context, IWVWebView webView) {
        super.initialize(context, webView);
        if (webView instanceof AliyunWVUCWebview) {
            // Mirrors the branch in execute: the common plugin is initialized only when it is the
            // one that will serve calls.
            initAliyunAppJSMethod(context, webView);
        } else {
            commonWVPlugin.initialize(context, webView);
        }
        // 注册事件监听
        WVEventService.getInstance().addEventListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // super runs first, then every built service gets the same result; pause, resume and
        // destroy keep the same order.
        notifyJsHandlerOnResult(requestCode, resultCode, intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        notifyJsHandlerOnDestory();
        // Pairs with the addEventListener call in initialize.
        WVEventService.getInstance().removeEventListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        notifyJsHandlerOnPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyJsHandlerOnResume();
    }

}
