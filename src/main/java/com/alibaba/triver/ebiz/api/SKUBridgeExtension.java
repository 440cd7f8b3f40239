/*
 * Exposes two bridge actions, showSku and hideSku, that hand the SKU panel off to whatever
 * IEBizProxy implementation the ExtensionPoint registry supplies. Each action looks the proxy up
 * on every call, answers NOT_FOUND when none is registered, and otherwise forwards the proxy's
 * success or failure to the bridge callback as JSON. Failures are reshaped so the caller always
 * sees the error text under both "message" and "errorMessage" and the code under "error".
 */
package com.alibaba.triver.ebiz.api;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.Remote;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.ebiz.utils.TrackingUtils;
import com.alibaba.triver.kit.api.proxy.IEBizProxy;

public class SKUBridgeExtension implements BridgeExtension {
    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void showSku(@BindingRequest JSONObject params, @BindingNode(Page.class) Page page, @BindingApiContext ApiContext context, @BindingCallback final BridgeCallback callback) {
        // The proxy is resolved per call, so a missing implementation is reported to the page as
        // NOT_FOUND instead of failing.
        IEBizProxy ebizProxy = ExtensionPoint.as(IEBizProxy.class).create();
        if (ebizProxy != null) {
            // Tracking runs before the panel opens and records the app id with the "itemId" read
            // from params, which may be null if the page omitted it.
            TrackingUtils.monitorItem("TRVTbApiPage", "TRVshowSku", context.getAppId(), params.getString("itemId"));
            // The whole request object is passed through unchanged, and the panel is opened
            // against the activity taken from the API context.
            ebizProxy.openSKU(context.getActivity(), params, new IEBizProxy.IEBizCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    callback.sendJSONResponse(data);
                }

                @Override
                public void onFail(String errorCode, String errorMessage, JSONObject data) {
                    // A failure may arrive without a payload, so an empty object is created to
                    // carry the error keys; when a payload exists the keys are written into it and
                    // replace any entries with the same names.
                    if (data == null) {
                        data = new JSONObject();
                    }
                    data.put("message", errorMessage);
                    data.put("errorMessage", errorMessage);
                    data.put("error", errorCode);
                    callback.sendJSONResponse(data);
                }
            });
        } else {
            callback.sendBridgeResponse(BridgeResponse.NOT_FOUND);
        }
    }

    @Remote
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void hideSku(@BindingNode(Page.class) Page page, @BindingCallback final BridgeCallback callback) {
        IEBizProxy ebizProxy = ExtensionPoint.as(IEBizProxy.class).create();
        if (ebizProxy != null) {
            // Hiding uses the application context from RVEnvironmentService rather than the page's
            // activity.
            ebizProxy.hideSKU(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), new IEBizProxy.IEBizCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    callback.sendJSONResponse(data);
                }

                @Override
                public void onFail(String errorCode, String errorMessage, JSONObject data) {
                    // Unlike showSku, any data the proxy returns on failure is dropped: a call
                    // failing with code "X" and message "m" yields only
                    // {"message":"m","errorMessage":"m","error":"X"}.
                    JSONObject resultObject = new JSONObject();
                    resultObject.put("message", errorMessage);
                    resultObject.put("errorMessage", errorMessage);
                    resultObject.put("error", errorCode);
                    callback.sendJSONResponse(resultObject);
                }
            });
        } else {
            callback.sendBridgeResponse(BridgeResponse.NOT_FOUND);
        }
    }

    @Override
    public Permission permit() {
        return null;
    }
}
