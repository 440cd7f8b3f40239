/*
 * Carries messages between a render web view and the Windmill app bridge through two WindVane
 * actions. "postMessage" forwards a page message to BridgeManager for the view's app, and
 * "onMessage" keeps the caller's callback and registers this plugin with the WMLWebView so later
 * messages for the page are pushed back through that callback. App and client ids are read from
 * the web view on each use and are null unless it is a WMLWebView.
 */
package com.taobao.windmill.rt.web.app;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.analyzer.LogTracker;
import com.taobao.windmill.bridge.BridgeManager;
import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.web.render.WMLWebView;

public class WVWindmillPlugin extends WVApiPlugin implements AppRenderer.MessageReceiver {


    private WVCallBackContext mOnMessageCallback;
    /**
     * Per plugin instance; caps analyzer logging to the first 20 posted messages.
     */
    private int postMessageCount = 0;

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        if ("postMessage".equals(action)) {
            postMessage(params, callbackContext);
        } else if ("onMessage".equals(action)) {
            registerOnMessageCallback(params, callbackContext);
            LogTracker.AnalyzerLogSender.d(getAppId(), "channel", "RENDER_CHANNEL_INIT", LogStatus.NORMAL, null);
        } else {
            // Returning false tells WindVane this plugin does not handle the action.
            return false;
        }
        return true;
    }

    private void registerOnMessageCallback(String params, WVCallBackContext callbackContext) {
        // The callback is stored even when the view is not a WMLWebView, but then no messages are
        // delivered to it; a later onMessage action replaces it.
        mOnMessageCallback = callbackContext;
        if (mWebView == null || !(mWebView instanceof WMLWebView)) {
            return;
        }
        ((WMLWebView)mWebView).registerMessageReceiver(this);
    }

    private void postMessage(String param, WVCallBackContext callbackContext) {
        JSONObject jsonObject = JSON.parseObject(param);

        // The sender's client id is stamped as origin, overwriting any origin the page supplied.
        jsonObject.put("origin", getClientId());

        // Without an app id the message is dropped silently.
        if(getAppId() != null) {
            BridgeManager.getInstance().onMessage(getAppId(), getClientId(), jsonObject);

            if(postMessageCount < 20) {
                LogTracker.AnalyzerLogSender.d(getAppId(), "channel", "R_W", LogStatus.NORMAL, getClientId() + "##" + param);
                postMessageCount += 1;
            }
        }
    }

    @Override
    public void onMessage(Object message) {
        if(mOnMessageCallback != null) {
            String msg = message.toString();
            Log.e("Token", mOnMessageCallback.getToken());
            // successAndKeepAlive keeps the same callback usable for every later message.
            mOnMessageCallback.successAndKeepAlive(msg);

            //埋点数据，截取前100个字符
            String lotMsg = msg.length() > 100 ? msg.substring(0, 100) : msg;
            LogTracker.AnalyzerLogSender.d(getAppId(), "channel", "W_R", LogStatus.NORMAL, getClientId() + "##" + lotMsg);
        }
    }

    private String getAppId() {
        return mWebView != null && mWebView instanceof WMLWebView ? ((WMLWebView) mWebView).getAppId() : null;
    }

    private String getClientId() {
        return mWebView != null && mWebView instanceof WMLWebView ? ((WMLWebView) mWebView).getClientId() : null;
    }
}
