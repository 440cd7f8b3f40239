/*
 * Answers the aliyunUserInfo bridge action with the current user's uid, name, email and phone from
 * HybridManager, failing when no user info is available.
 */
package com.alibaba.aliyun.hybrid.extensions;

import com.bridge.callback.RpcClientBridge;
import com.alibaba.aliyun.hybrid.manager.HybridManager;
import com.alibaba.aliyun.hybrid.UserInfoAIDL;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.fastjson.JSONObject;

public class UserInfoExtension implements BridgeExtension {
    private static final String TAG = "user_info_extension";

    @ActionFilter
    public void aliyunUserInfo(@BindingApiContext ApiContext apiContext,
                              @BindingCallback BridgeCallback callback) {
        RpcClientBridge rpcBridge = new RpcClientBridge(callback, apiContext.getActivity());
        UserInfoAIDL info = HybridManager.getInstance().getUserInfo();
        JSONObject result = new JSONObject();
        if (info != null) {
            result.put("aliUid", info.aliUid);
            // The reply key aliyunName is filled from the field named aliunName.
            result.put("aliyunName", info.aliunName);
            result.put("email", info.email);
            result.put("userPhone", info.userPhone);

            rpcBridge.success(result);
        } else {
            // A null UserInfoAIDL fails the call with no payload.
            rpcBridge.failed();
        }
    }

    @Override
    public Permission permit() {
        return null;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
