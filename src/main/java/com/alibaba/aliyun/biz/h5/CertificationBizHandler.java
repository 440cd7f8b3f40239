/*
 * Routes this page's certification events. The request goes to the built identity-certify handler
 * with the page's parsed parameters and a new answer channel. The three outcome events become one
 * notice carrying success, failed or certifying.
 */
package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.taobao.windvane.service.WVEventContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event 100007 (doIdentityCertify) opens the certification the page asks for (the built
 * {@link IdentityCertifyJsBridgeHandler}); 100008/100009/100024 (the app's certification succeeded, failed, is
 * under review) tell the page, as "identityCertifyFinished".
 */
public class CertificationBizHandler extends BizHandlerBase {
    /**
     * It is built without arguments, so the constructor sets the activity it needs.
     */
    private final IdentityCertifyJsBridgeHandler certify = new IdentityCertifyJsBridgeHandler();

    public CertificationBizHandler(Activity activity, AliyunWVWebview webview) {
        super(activity, webview);
        certify.activity = activity;
    }

    @Override
    public void handler(Activity activity, int eventType, WVEventContext wVEventContext, Object... eventParameters) {
        String result;
        // The request event returns early because there is no result to send. Any other event type
        // ends in the final else.
        if (eventType == WindVaneJsBridge.JS_BRIDGE_EVENT_WINDVANE_DO_IDENTITY_CERTIFY) {
            certify.doIdentityCertify(params(eventParameters), callback());
            return;
        } else if (eventType == WindVaneJsBridge.JS_BRIDGE_EVENT_WINDVANE_IDENTITY_CERTIFY_SUCCESS) {
            result = "success";
        } else if (eventType == WindVaneJsBridge.JS_BRIDGE_EVENT_WINDVANE_IDENTITY_CERTIFY_FAILED) {
            result = "failed";
        } else if (eventType == WindVaneJsBridge.JS_BRIDGE_EVENT_WINDVANE_IDENTITY_CERTIFY_CERTIFYING) {
            result = "certifying";
        } else {
            return;
        }
        try {
            // For event 100009 the page receives {"result":"failed"}.
            webview.notifyToJs("identityCertifyFinished", new JSONObject().put("result", result).toString());
        } catch (JSONException ignore) {
            // a constant key: not thrown
        }
    }
}
