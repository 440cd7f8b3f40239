/*
 * Forwards a WindVane JS API result to the Weex bridge callback named by the instance and callback
 * ids. Success and failure deliver the string the same way, and a failure is also logged as a
 * warning.
 */
package com.alibaba.aliyun.weex.module.mtop;

import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;

import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.utils.WXLogUtils;

public class WXWindVaneCallBack implements IJsApiSucceedCallBack, IJsApiFailedCallBack {

    public String instanceId;

    public String callbackId;


    public WXWindVaneCallBack(String instanceId, String callbackId) {
        this.instanceId = instanceId;
        this.callbackId = callbackId;
    }

    @Override
    public void fail(String s) {
        WXBridgeManager.getInstance().callback(instanceId, callbackId, s);
        WXLogUtils.w("ALYWXWindVaneModule", "call fail s:" + s);
    }

    @Override
    public void succeed(String s) {
        WXBridgeManager.getInstance().callback(instanceId, callbackId, s);
    }
}
