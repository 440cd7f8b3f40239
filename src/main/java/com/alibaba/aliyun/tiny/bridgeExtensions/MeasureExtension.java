/*
 * Handles the aliyunUXLog bridge action, which forwards user-experience measurements to the page's
 * AppLifeCycleExtension. The frame parameter picks the report: tti, or error, which also passes
 * phase and trace. The value the report returns is sent back together with the page URI.
 */
package com.alibaba.aliyun.tiny.bridgeExtensions;

import android.text.TextUtils;

import com.alibaba.aliyun.tiny.impl.AppLifeCycleExtension;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.fastjson.JSONObject;

/**
 * @Description:可计量JsAPI扩展
 */
public class MeasureExtension implements BridgeExtension {

    /**
     * 阿里云用户体验计算服务
     */
    @ActionFilter
    public void aliyunUXLog(@BindingParam("frame") String frame, @BindingParam(value = "phase", intDefault = 0) int phase,
                            @BindingParam("trace") String trace, @BindingNode(Page.class) Page page,
                            @BindingCallback BridgeCallback callback) {
        // Looks up the lifecycle extension registered for this page by class name; if it is absent
        // or frame is empty, the call answers INVALID_PARAM.
        AppLifeCycleExtension lifeCycleExtension = (AppLifeCycleExtension) page.getExtensionManager().
                getExtensionByName(page, AppLifeCycleExtension.class.getName());
        if (TextUtils.isEmpty(frame) || lifeCycleExtension == null) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        long value = 0;
        // Any frame other than tti or error, e.g. "fps", is rejected with FORBIDDEN_ERROR before
        // any report is made.
        switch (frame) {
            case "tti":
                value = lifeCycleExtension.reportTTI(page);
                break;
            case "error":
                // phase is 0 when the caller omits it, through the binding's intDefault.
                value = lifeCycleExtension.reportError(page, phase, trace);
                break;
            default:
                callback.sendBridgeResponse(BridgeResponse.FORBIDDEN_ERROR);
                return;
        }

        JSONObject data = new JSONObject();
        // A failure while filling the JSON is only printed, so the reply still goes out with
        // whatever was added.
        try {
            data.put("page", page.getPageURI());
            data.put("value", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.sendJSONResponse(data);
    }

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
}
