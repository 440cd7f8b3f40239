/*
 * Gets an OAuth authorization code for a mini-program by opening AuthWebActivity and waiting for
 * an EventBus event. getOAuthCode stores the caller's callback and launches the page. A receiver
 * registered in onInitialized for "message_auth_result" reads the event's "code" entry and replies
 * with {authCode}, or with error 20000 when there is no code. onFinalized unregisters the receiver
 * by this class's name.
 */
package com.alibaba.aliyun.tiny.bridgeExtensions;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.tiny.activity.AuthWebActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.Remote;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class UserOAuthExtension implements BridgeExtension {
    private AppService appService = null;
    /**
     * Holds only the latest getOAuthCode callback. A second call before the event arrives replaces
     * the first, and only the newer caller is answered.
     */
    private BridgeCallback callback = null;

    @Override
    public void onInitialized() {
        appService = ARouter.getInstance().navigation(AppService.class);
        // The AppService context and this class's name are the registration pair that onFinalized
        // uses to unregister.
        EventBus.getInstance().regist(appService.getContext(), "message_auth_result", new EventReceiver(UserOAuthExtension.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> param, Bundle bundle) {
                String authCode = null;
                try {
                    // A code that is not a String throws ClassCastException. It is ignored, so
                    // authCode stays null and the error branch replies.
                    authCode = (String) param.get("code");
                } catch (Exception exception) {
                }
                // Events that arrive before any getOAuthCode call are dropped.
                if (null != callback) {
                    if (!TextUtils.isEmpty(authCode)) {
                        JSONObject json = new JSONObject();
                        json.put("authCode", authCode);
                        callback.sendJSONResponse(json);
                    } else {
                        callback.sendBridgeResponse(BridgeResponse.newError(20000, "获取授权码失败"));
                    }
                }
            }
        });
    }

    @Override
    public void onFinalized() {
        if (appService != null) {
            EventBus.getInstance().unregist(appService.getContext(), UserOAuthExtension.class.getName());
        }
    }

    /**
     * Runs on the UI executor, where the activity launch takes place.
     */
    @ThreadType(ExecutorType.UI)
    @Remote
    @ActionFilter
    public void getOAuthCode(@BindingApiContext ApiContext apiContext,
                             @BindingParam(value = "clientId") String clientId,
                             @BindingParam(value = "redirectUri") String redirectUri,
                             @BindingCallback BridgeCallback callback) {
        // The callback is stored before launching, so the result event can find it.
        this.callback = callback;
        AuthWebActivity.launch(apiContext.getActivity(), clientId, redirectUri);
    }

    @Override
    public Permission permit() {
        return null;
    }
}
