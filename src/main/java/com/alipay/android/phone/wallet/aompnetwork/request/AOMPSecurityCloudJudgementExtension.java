/*
 * Answers the mini-program bridge call isUseSecurityCloudRequest with a JSON object holding one
 * boolean under that same key. The lifecycle hooks do nothing and permit returns null.
 */
package com.alipay.android.phone.wallet.aompnetwork.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.wallet.aompnetwork.request.util.AOMPNetworkUtils;

public class AOMPSecurityCloudJudgementExtension implements BridgeExtension {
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

    /**
     * Decision order: missing start params give false, and a start param securityCloud equal to
     * exactly YES gives true. Otherwise true needs a non-empty plugin id, a plugin model found in
     * the app, and extend info whose launchParams.securityCloud is YES in any letter case. It also
     * needs a true trust tag from AOMPNetworkUtils; any missing piece gives false.
     */
    @ActionFilter
    public void isUseSecurityCloudRequest(@BindingCallback BridgeCallback callback, @BindingApiContext ApiContext apiContext, @BindingNode(App.class) App app) {
        boolean useSecurityCloud;
        boolean z = true;
        JSONObject param = new JSONObject();
        Bundle bundle = app.getStartParams();
        if (bundle == null) {
            useSecurityCloud = false;
        } else if (bundle.containsKey("securityCloud") && TextUtils.equals("YES", bundle.getString("securityCloud"))) {
            useSecurityCloud = true;
        } else {
            String appId = apiContext.getPluginId();
            if (!TextUtils.isEmpty(appId)) {
                PluginModel model = AOMPNetworkUtils.getPluginModelFromApp(appId, app);
                if (model != null) {
                    JSONObject extendInfo = model.getExtendInfo();
                    if (extendInfo != null) {
                        JSONObject launchParams = extendInfo.getJSONObject("launchParams");
                        // z starts true and is cleared if any check fails; because of
                        // short-circuiting, the trust tag is queried only when launchParams says
                        // YES.
                        if (launchParams == null || !"YES".equalsIgnoreCase(launchParams.getString("securityCloud")) || !AOMPNetworkUtils.getSecurityCloudAuthTrustTag(app)) {
                            z = false;
                        }
                        useSecurityCloud = z;
                    } else {
                        useSecurityCloud = false;
                    }
                } else {
                    useSecurityCloud = false;
                }
            } else {
                useSecurityCloud = false;
            }
        }
        param.put("isUseSecurityCloudRequest", (Object) useSecurityCloud);
        callback.sendJSONResponse(param);
    }
}
