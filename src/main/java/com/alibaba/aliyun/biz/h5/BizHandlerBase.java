package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.webview.IWVWebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the numeric-event handlers that {@link AliyunWVWebview} registers share. {@link WindVaneJsBridge} raises
 * each event with the page's host tag first and the page's JSON parameters second, so an event is this page's when
 * its first argument is the web view's tag. Local data is kept per web view.
 */
abstract class BizHandlerBase implements AliyunWVWebview.JsBridgeBizHandler {
    protected final Activity activity;
    protected final AliyunWVWebview webview;
    private final Map<IWVWebView, Map<String, Object>> localData = new WeakHashMap<>();

    BizHandlerBase(Activity activity, AliyunWVWebview webview) {
        this.activity = activity;
        this.webview = webview;
    }

    @Override
    public boolean accept(Activity activity, int eventType, WVEventContext wVEventContext, Object... eventParameters) {
        return eventParameters != null && eventParameters.length > 0 && webview.uuid.equals(eventParameters[0]);
    }

    /** The page's parameters (the event's second argument, a JSON object) as strings; empty when absent or not JSON. */
    static Map<String, String> params(Object... eventParameters) {
        Map<String, String> map = new HashMap<>();
        if (eventParameters == null || eventParameters.length < 2 || !(eventParameters[1] instanceof String)) {
            return map;
        }
        try {
            JSONObject json = new JSONObject((String) eventParameters[1]);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        } catch (JSONException ignore) {
            // not JSON: no parameters
        }
        return map;
    }

    /** The answer channel the built bridge handlers take; the page itself was answered when the event was raised. */
    WVCallBackContext callback() {
        return new WVCallBackContext(webview);
    }

    @Override
    public void putLocalData(IWVWebView wvWebView, String key, Object value) {
        Map<String, Object> data = localData.get(wvWebView);
        if (data == null) {
            data = new HashMap<>();
            localData.put(wvWebView, data);
        }
        data.put(key, value);
    }

    @Override
    public Object getLocalData(IWVWebView wvWebView, String key) {
        Map<String, Object> data = localData.get(wvWebView);
        return data == null ? null : data.get(key);
    }

    @Override
    public void destroy() {
        localData.clear();
    }
}
