/*
 * Gives mini programs two UI-thread navigation actions: opening a URL through RouterHelper and
 * launching another mini program through MiniProgramLauncher. Each checks its one required
 * parameter and answers with an error object from ErrorResponseHelper when it is empty. Otherwise
 * it navigates and replies SUCCESS.
 */
package com.alibaba.aliyun.tiny.bridgeExtensions;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.aliyun.tiny.MiniProgramLauncher;
import com.alibaba.android.utils.router.RouterHelper;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;

import java.util.Map;

public class NativePageExtension implements BridgeExtension {

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void navigateToOutside(@BindingApiContext ApiContext apiContext,
                                  @BindingParam("url") String url,
                                  @BindingCallback BridgeCallback callback) {
        // A null or empty url fails with an error message object rather than a BridgeResponse
        // code.
        if (TextUtils.isEmpty(url)) {
            callback.sendJSONResponse(ErrorResponseHelper.setErrorResponse(null, "跳转地址为空"));
            return;
        }
        // Navigates from the calling activity with an empty third argument, and SUCCESS is sent
        // once commonNavigator returns.
        RouterHelper.commonNavigator(apiContext.getActivity(), url, "");
        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void navigateToMiniProgram(@BindingApiContext ApiContext apiContext,
                                      @BindingParam("appId") String appId,
                                      @BindingParam("extraData") Map<String, String> params,
                                      @BindingCallback BridgeCallback callback) {
        if (TextUtils.isEmpty(appId)) {
            callback.sendJSONResponse(ErrorResponseHelper.setErrorResponse(null, "appID为空"));
            return;
        }
        // extraData entries are copied into the Bundle as string extras, e.g. {"from":"home"}
        // becomes a "from" extra; without extraData an empty Bundle is passed.
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        // Launching uses the application context rather than the activity that navigateToOutside
        // uses.
        MiniProgramLauncher.jumpTo(apiContext.getAppContext(), appId, bundle);
        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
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
