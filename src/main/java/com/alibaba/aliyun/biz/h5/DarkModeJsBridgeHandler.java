/*
 * Keeps an H5 page in step with the app's dark mode. initialize subscribes to the bus event
 * "dark_mode_changed", so each change pushes colorSchemeChange to the page, and queryColorScheme
 * answers on request. Both report "dark" or "light" as given by DarkModeUtil.
 */
package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.uikit.toolkit.DarkModeUtil;
import com.alibaba.aliyun.windvane.annotation.ALYWVEvent;
import com.alibaba.aliyun.windvane.handler.AbstractJsBridgeBizHandler;
import com.alibaba.aliyun.windvane.uc.AliyunWVUCWebview;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class DarkModeJsBridgeHandler extends AbstractJsBridgeBizHandler {
    @Override
    public void initialize(final Activity activity, AliyunWVUCWebview webView) {
        super.initialize(activity, webView);

        // Registered against the application context, with a Receiver tied to this webview's id.
        Bus.getInstance().regist(activity.getApplicationContext(), "dark_mode_changed", new Receiver(getWebviewId()) {
            @Override
            public void onReceiver(Map<String, Object> message, Bundle info) {
                DarkModeJsBridgeHandler.this.notifyH5Changed();
            }
        });
    }

    public void notifyH5Changed() {
        // Sends a JSON string such as {"colorScheme":"dark"}; if the lookup throws, the event is
        // still sent, carrying an empty object.
        JSONObject data = new JSONObject();
        try {
            data.put("colorScheme", DarkModeUtil.isAppDarkMode(this.webview.getContext()) ? "dark" : "light");
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyToJs("colorSchemeChange", data.toString());
    }

    @ALYWVEvent
    public void queryColorScheme(Map<String, String> param, WVCallBackContext callback) {
        WVResult result = new WVResult();
        // Follows the same rule as notifyH5Changed, but the value is returned through the callback
        // instead of being pushed as an event.
        result.addData("colorScheme", DarkModeUtil.isAppDarkMode(this.webview.getContext()) ? "dark" : "light");
        callback.success(result);
    }
}
