/*
 * A fallback WindVane plugin that counts every call and handles only nativeBack, which closes the
 * hosting activity; any other action is answered with an HY_NO_HANDLER error.
 */
package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.android.utils.app.TrackUtils;

import java.util.HashMap;

public class CommonWVJsBridge extends WVApiPlugin {
    public static final String JS_BRIDGE_WINDVANE_HOST_TAG = "windvane_host_tag";

    public static final int JS_BRIDGE_EVENT_COMMON_EVENT_BASE = 200000;
    /**
     * Equals 200001, one above the common event base.
     */
    public static final int JS_BRIDGE_EVENT_COMMON_CLOSE_WINDOW = JS_BRIDGE_EVENT_COMMON_EVENT_BASE + 1;

    public static final String JS_BRIDGE_EVENT_CLOSE_WIDNOW = "nativeBack";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        // Each action is counted under "WVNative." plus its name, with the current page URL
        // attached.
        TrackUtils.count("JsBridge", "WVNative." + action, new HashMap<String, String>() {
            {
                put("url", mWebView.getUrl());
            }
        });
        if (JS_BRIDGE_EVENT_CLOSE_WIDNOW.equals(action)) {
            ((Activity)mContext).finish();
        } else {
            WVResult wvResult = new WVResult();
            wvResult.setResult("HY_NO_HANDLER");
            callbackContext.error(wvResult);
        }
        // Returning true for every action, handled or not, reports each one to WindVane as
        // handled.
        return true;
    }
}
