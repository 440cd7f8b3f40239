/*
 * Opens a chat screen for a page by handing the request parameters to the IEBizProxy that the
 * extension point supplies. Its success or failure is relayed to the bridge callback.
 */
package com.alibaba.triver.ebiz.api;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IEBizProxy;

public class ChatBridgeExtension implements BridgeExtension {

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void openChat(@BindingRequest JSONObject params, @BindingNode(Page.class) Page page, @BindingCallback final BridgeCallback bridgeCallback) {
        // ExtensionPoint creates the registered proxy. When none is available, the call ends with
        // NOT_FOUND and nothing is opened.
        IEBizProxy eBizProxy = ExtensionPoint.as(IEBizProxy.class).create();
        if (eBizProxy != null) {
            // The raw request JSON and the page's activity are passed through unchanged; the proxy
            // decides how to read them.
            eBizProxy.openChat(page.getPageContext().getActivity(), params, new IEBizProxy.IEBizCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    // Success data is forwarded as it is.
                    bridgeCallback.sendJSONResponse(data);
                }

                @Override
                public void onFail(String errorCode, String errorMsg, JSONObject data) {
                    JSONObject result = new JSONObject();
                    result.put("message", errorMsg);
                    result.put("errorMessage", errorMsg);
                    result.put("error", errorCode);
                    bridgeCallback.sendJSONResponse(result);
                }
            });
        } else {
            bridgeCallback.sendBridgeResponse(BridgeResponse.NOT_FOUND);
        }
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
