package com.ali.money.shield.mssdk.jsbridge;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;

import com.ali.money.shield.mssdk.util.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Declare windvane js api plugin. Method execute will be invoked when the actual JS API is called.
 */
public class SecurityManagerWVJsBridge extends WVApiPlugin implements IHostJsBridgeHelper {

    public static final String   TAG        = "SecurityManagerWVBridge";
    private static Context       sJsContext = null;

    public static void init(Context context) {
        sJsContext = context;
    }


    /**
     * Callback entrance.
     *
     * @return always true.
     * @param action the defined JS APIs.
     * @param params parameters of JS APIs.
     * @param callback corresponding callback.
     */
    @Override
    public boolean execute(final String action, final String params, final WVCallBackContext callback) {
        // This returns true for every action, unknown ones included, because failures are reported
        // through the callback.
        try {

            // The lookup happens before the worker thread starts, so an API added afterwards is
            // not seen by this call.
            final JsApiItem apiItem = SecurityManagerJsBridge.sJSApiList.get(action);

            // Each call runs process on a new thread, and its result reaches the caller only
            // through the callback.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (apiItem == null) {
                            String error = "do not find api : " + action;
                            callback.error(error);
                        } else {
                            WVResult result = new WVResult();
                            String data = apiItem.process(params);
                            if (data != null) {
                                // process must return JSON object text. Any other text makes this
                                // throw, and the call ends with callback.error() without a
                                // message. Null data sends success without data.
                                JSONObject jsonObject = new JSONObject(data);
                                result.setData(jsonObject);
                            }
                            callback.success(result);
                        }
                    } catch (Exception e) {
                        callback.error();
                    }
                }
            }).start();

        } catch (Exception e) {
            callback.error("error execute api for " + action + " : " + e.getMessage());
        }
        return true;
    }

    @Override
    public void initialize(Context context, IWVWebView webView) {
        super.initialize(context, webView);
    }

    /**
     * Register JS APIs in MS-SDK to host APP.
     *
     * @param sJSApiList MS-SDK JS APIs, it must implement {@link JsApiItem} interface.
     * @return Register success or failed.
     */
    @Override
    public boolean registerJsApi2Host(HashMap<String, JsApiItem> sJSApiList) {
        boolean success = false;
        try {
            // This registers the class, not this instance, under TAG, and execute reads
            // SecurityManagerJsBridge.sJSApiList at call time. Throwable is caught, so a failing
            // WindVane setup returns false instead of propagating.
            WVPluginManager.registerPlugin(TAG, SecurityManagerWVJsBridge.class);
            success = true;
        } catch (Throwable throwable) {
            LogUtil.debug("MS-SDK", "Windvane registerPlugin failed.");
        }

        return success;
    }
}
