/*
 * Wraps a Windmill JSBridge module as a WindVane plugin. initialize looks up the bridge factory
 * registered under the plugin name and creates one module instance; execute then resolves the
 * action to a MethodInvoker and calls it with the parsed params and a ProxyRequestQueue context
 * carrying the caller's context, page URL and an event proxy. onDestroy releases the module, after
 * which execute returns false.
 */
package com.taobao.windmill.rt.web.module.compat;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.rt.module.WMLModuleManager;
import com.taobao.windmill.rt.module.base.JSBridgeFactory;
import com.taobao.windmill.rt.module.base.MethodInvoker;

import java.util.Map;

public class WVPluginWrapper extends WVApiPlugin {

    private JSBridgeFactory factory;
    private JSBridge bridgeInstance;

    @Override
    public void initialize(Context context, IWVWebView webView, Object extra, String name) {
        super.initialize(context, webView, extra, name);

        // A lookup or creation failure is printed and swallowed, leaving factory or bridgeInstance
        // null so every execute returns false.
        try {
            this.factory = WMLModuleManager.getBridgeFactory(name);
            if (factory != null) {
                bridgeInstance = factory.createInstance();
            }
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }


    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {

        if (factory != null && bridgeInstance != null) {

            MethodInvoker methodInvoker = factory.getMethodInvoker(action);

            if (methodInvoker != null) {

                JSInvokeContext<IWVWebView> jsInvokeContext = new ProxyRequestQueue(mWebView, callbackContext);

                Context ctx = callbackContext.getWebview().getContext();
                // A MutableContextWrapper is unwrapped so the module gets the context it wraps
                // rather than the wrapper.
                ctx = (ctx instanceof MutableContextWrapper) ? ((MutableContextWrapper)ctx).getBaseContext() : ctx;
                jsInvokeContext.withContext(ctx);
                jsInvokeContext.withRefer(callbackContext.getWebview().getUrl());
                // Both page and global events go out through callbackContext.fireEvent with the
                // map serialized to JSON, so the two are not told apart here.
                jsInvokeContext.withEventProxy(new JSInvokeContext.EventProxy() {
                    @Override
                    public void fireEvent(String eventName, Map<String, Object> eventObj) {
                        callbackContext.fireEvent(eventName, JSON.toJSONString(eventObj));
                    }

                    @Override
                    public void fireGlobalEvent(String eventName, Map<String, Object> eventObj) {
                        callbackContext.fireEvent(eventName, JSON.toJSONString(eventObj));
                    }
                });


                try {
                    // True is returned only when invoke completes; if it throws, the error is
                    // printed and false is returned, the same as for an unknown action.
                    methodInvoker.invoke(bridgeInstance, JSONObject.parseObject(params), jsInvokeContext, null);
                    return true;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The module is told to clean up once, then cleared so a later execute or onDestroy does
        // nothing with it.
        if (bridgeInstance != null) {
            bridgeInstance.onDestroy();
        }
        bridgeInstance = null;
    }
}
