/*
 * Logs the user in with a token sent by a web page through the bridge event loginWithoutAP, then
 * closes the hosting activity.
 */
package com.alibaba.aliyun.biz.h5;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.windvane.annotation.ALYWVEvent;
import com.alibaba.aliyun.windvane.handler.AbstractJsBridgeBizHandler;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Map;

/**
 * Logs in with the token passed by the page, then closes the page.
 */
public class LoginWithoutAPJsBridgeHandler extends AbstractJsBridgeBizHandler {

    @ALYWVEvent
    public void loginWithoutAP(@NonNull Map<String, String> params, WVCallBackContext callBackContext) {
        if (params == null)
            return;
        String aliUid = params.get("aliUid");
        String token = params.get("token");
        // Both values must be present, although only the token is passed to login.
        if (TextUtils.isEmpty(aliUid) || TextUtils.isEmpty(token)) {
            callBackContext.error(WVResult.RET_PARAM_ERR);
            return;
        }
        try {
            // The page is closed only when login returns without throwing. On an exception the
            // page stays open and receives an error.
            ARouter.getInstance().navigation(AccountService.class).login(token);
            activity.finish();
        } catch (Exception e){
            callBackContext.error();
        }
    }
}
