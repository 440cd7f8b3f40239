/*
 * Exposes a getServerTime bridge action that sends SDKUtils.getCorrectionTime() scaled by 1000 as
 * "time".
 */
package com.alibaba.triver.basic.api;

import android.util.Log;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.global.SDKUtils;

public class ServerTimeBridgeExtension implements BridgeExtension {

    private static final String TAG = "ServerTimeBridge";

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Permission permit() {
        return null;
    }


    @ActionFilter
    public void getServerTime(@BindingCallback BridgeCallback back) {
        try {
            JSONObject time = new JSONObject();
            // The value is scaled by 1000 in a long multiplication, so 5 becomes 5000.
            time.put("time", SDKUtils.getCorrectionTime() * 1000L);
            back.sendJSONResponse(time);
        } catch (Exception e) {
            Log.e(TAG, "getServerTime :" + e);
        }
    }


}
