/*
 * Handles the sendUXLog action by forwarding a page-experience event to the host's
 * IMeasurablePage. The frame parameter picks the event: tti calls reportTTI, and error calls
 * reportError with phase and trace. The returned long goes back to the page as {"value": result}.
 * A missing frame gives a parameter error, and a missing host or page gives RET_FAIL.
 */
package com.alibaba.aliyun.bridge;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.aliyun.measure.IMeasurablePage;

import java.util.Map;

import org.json.JSONObject;

public class SendUXLogBridgeHandler implements IBridgeHandler {
    @Override
    public void execute(@NonNull Map<String, String> params, WVCallBackContext callback, BridgeHost host) {
        String frame = params.get("frame");
        if (TextUtils.isEmpty(frame)) {
            callback.error(WVResult.RET_PARAM_ERR);
        } else {
            if (null != host) {
                IMeasurablePage measurablePage = host.getMeasurablePage();
                if (null != measurablePage) {
                    // Any other non-empty frame reports nothing and still succeeds with value 0.
                    long result = 0;
                    if ("tti".equals(frame)) {
                        result = measurablePage.reportTTI();
                    } else if ("error".equals(frame)) {
                        int phase = 0;
                        // A missing or non-numeric phase, such as "abc", leaves phase at 0 instead
                        // of failing the call.
                        try {
                            phase = Integer.parseInt(params.get("phase"));
                        } catch (Exception ignored) {

                        }
                        result = measurablePage.reportError(phase, params.get("trace"));
                    }
                    JSONObject object = new JSONObject();
                    try {
                        object.put("value", result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    WVResult success = new WVResult();
                    success.setData(object);
                    callback.success(success);
                } else {
                    // A host whose activity and web view both lack a measurable page ends here.
                    callback.error(WVResult.RET_FAIL);
                }
            } else {
                callback.error(WVResult.RET_FAIL);
            }
        }
    }

    @Override
    public String getName() {
        return "sendUXLog";
    }
}
