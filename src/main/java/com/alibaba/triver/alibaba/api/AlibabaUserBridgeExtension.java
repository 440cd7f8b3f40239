/*
 * Answers the "getUserInfo" bridge call with the current account's nick, user id and avatar URL,
 * read from RVAccountService. The protected getUserInfo() builds the reply, and the protected key
 * constants are visible to subclasses. onInitialized stores the application context in mContext.
 */
package com.alibaba.triver.alibaba.api;

import android.content.Context;
import android.util.Log;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.fastjson.JSONObject;

public class AlibabaUserBridgeExtension implements BridgeExtension {
    private static final String TAG = "AlibabaUserBridgeExtension";
    
    private Context mContext;
    protected static final String NICK_KEY = "nick";
    protected static final String USER_ID_KEY = "userId";
    protected static final String ICON_URL_KEY = "iconUrl";

    /**
     * 获取用户信息（nick、userId、iconUrl）并返回给调用方
     * @param callback
     */
    @ActionFilter
    public void getUserInfo(@BindingCallback BridgeCallback callback) {
        // Sends whatever getUserInfo() returns, which is null when an account lookup throws.
        callback.sendJSONResponse(getUserInfo());
    }

    /**
     * All-or-nothing: if any of the three lookups throws, the partially filled object is dropped
     * and null is returned.
     */
    protected JSONObject getUserInfo(){
        JSONObject userInfo = null;
        try {
            userInfo = new JSONObject();
            userInfo.put(NICK_KEY, RVProxy.get(RVAccountService.class).getNick());
            userInfo.put(USER_ID_KEY, RVProxy.get(RVAccountService.class).getUserId());
            userInfo.put(ICON_URL_KEY, RVProxy.get(RVAccountService.class).getUserAvatar());

        } catch (Exception e) {
            Log.e(TAG, "getUserInfo exception:", e);
            userInfo = null;
        }
        return userInfo;
    }

    @Override
    public Permission permit() {
        return null;
    }

    @Override
    public void onInitialized() {
        // The context is only set once the extension is initialized, so it is null before
        // onInitialized runs.
        mContext = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
    }

    @Override
    public void onFinalized() {

    }

}
