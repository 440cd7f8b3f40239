package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.taobao.windvane.service.WVEventContext;

/**
 * Events 100001 (chargeAccount) and 100002 (finishPayment): the payment the page asks for and its result page,
 * handed to the built {@link ChargeAccountJsBridgeHandler}.
 */
public class NavigationBizHandler extends BizHandlerBase {
    private final ChargeAccountJsBridgeHandler payment = new ChargeAccountJsBridgeHandler();

    public NavigationBizHandler(Activity activity, AliyunWVWebview webview) {
        super(activity, webview);
        payment.activity = activity;
    }

    @Override
    public void handler(Activity activity, int eventType, WVEventContext wVEventContext, Object... eventParameters) {
        if (eventType == WindVaneJsBridge.JS_BRIDGE_EVENT_WINDVANE_CHARGE_ACCOUNT) {
            payment.chargeAccount(params(eventParameters), callback());
        } else if (eventType == WindVaneJsBridge.JS_BRIDGE_EVENT_WINDVANE_FINISH_PAYMENT) {
            payment.finishPayment(params(eventParameters), callback());
        }
    }
}
