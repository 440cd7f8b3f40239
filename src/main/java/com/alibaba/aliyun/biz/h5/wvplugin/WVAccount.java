/*
 * Answers a page's "isLogin" bridge call using the AccountService found through ARouter. A missing
 * service or a logged-out user gets error "unLogin". If the params JSON has isRefresh true, an
 * UpdateCookie request runs first, and its cookies are stored in AliyunCookieManager before
 * success is reported with the current uid. Any failure on that path reports "refreshError".
 * Without isRefresh, success is reported at once. A single WVResult is filled in and sent on
 * whichever path runs.
 */
package com.alibaba.aliyun.biz.h5.wvplugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.aliyun.module.account.oneconsoleAPI.request.UpdateCookie;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.model.UpdateCookieResult;
import com.alibaba.aliyun.windvane.cookie.AliyunCookieManager;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.DataCallback;
import com.alibaba.android.galaxy.facade.FetchOptions;
import com.alibaba.android.mercury.fetcher.DataFetcher;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;

public class WVAccount extends WVApiPlugin {
    private static final String TAG = "WVAccount";

    /**
     * Always returns true, even for empty or unknown actions, which get no callback.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {

        TrackUtils.count("JsBridge", "Account." + action, new HashMap<String, String>() {
            {
                put("url", mWebView.getUrl());
            }
        });

        if (!TextUtils.isEmpty(action)) {
            // The action is trimmed and matched ignoring case, so " ISLOGIN " is handled.
            if ("isLogin".equalsIgnoreCase(action.trim())) {//判断是否已经登陆
                isLogin(callbackContext, params);
            }
        }
        return true;
    }

    public void isLogin(final WVCallBackContext callbackContext, String params) {
        Logger.debug(TAG, "isLogin");
        final WVResult result = new WVResult();
        try {
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);

            if (accountService == null || !accountService.isLogin()) {
                result.setResult("unLogin");
                callbackContext.error(result);
                return;
            }

            // Empty params skip parsing and the cookie refresh entirely.
            if (!TextUtils.isEmpty(params)) {
                // fastjson fills LoginParams from the JSON; a malformed string throws and ends in
                // the catch below.
                LoginParams loginParams = JSON.parseObject(params,LoginParams.class);
                if (loginParams.isRefresh) {
                    DataFetcher.getInstance().fetchData(new UpdateCookie(), FetchOptions.make(false, false, false), new DataCallback<UpdateCookieResult>() {
                        @Override
                        public void onSuccess(UpdateCookieResult response) {
                            handleCookieRefresh(response);
                        }

                        public void handleCookieRefresh(UpdateCookieResult response) {
                            super.onSuccess(response);

                            // A null response or a false success flag means the refresh failed; it
                            // is counted and logged as such.
                            if (response == null || !response.success){
                                result.setResult("refreshError");
                                callbackContext.error(result);
                                TrackUtils.count("NewAutoLogin", "updateCookieReturnFalse", TrackUtils.Channal.AppMonitor);
                                Logger.error("h5AutoLogin_", "fetchData(UserCookieRequest)::onSuccess : 更新cookie失败");
                                return ;
                            }

                            // A successful response without cookies is treated as a failure as
                            // well.
                            if (response.cookies == null || response.cookies.isEmpty()){
                                result.setResult("refreshError");
                                callbackContext.error(result);
                                TrackUtils.count("NewAutoLogin", "updateCookieReturnEmpty", TrackUtils.Channal.AppMonitor);
                                Logger.error("h5AutoLogin_", "fetchData(UserCookieRequest)::onSuccess : 更新cookie为空");
                                return ;
                            }

                            // Cookies are installed before success is sent, so the success
                            // callback always follows the cookie update.
                            AliyunCookieManager.setCookies(response.cookies);

                            result.setSuccess();
                            // The message uses a full-width colon, so uid 123 gives "login：123";
                            // the path without a refresh builds the same string.
                            result.setResult("login：" + accountService.getCurrentUid());
                            callbackContext.success(result);
                        }

                        @Override
                        public void onFail(Object errCode) {
                            super.onFail(errCode);
                            result.setResult("refreshError");
                            callbackContext.error(result);
                        }

                        @Override
                        public void onException(HandlerException exception) {
                            super.onException(exception);
                            result.setResult("refreshError");
                            callbackContext.error(result);
                        }
                    });
                } else {
                    result.setSuccess();
                    result.setResult("login：" + accountService.getCurrentUid());
                    callbackContext.success(result);
                }
            } else {
                result.setSuccess();
                result.setResult("login：" + accountService.getCurrentUid());
                callbackContext.success(result);
            }
        } catch (Exception e) {
            // The page gets an error callback with no result text.
            Logger.error(TAG, "[isLogin] error: ");
            callbackContext.error();
        }
    }

    /**
     * Target of the fastjson parse; when "isRefresh" is absent the field keeps its default false.
     */
    public static class LoginParams {
        public boolean isRefresh;
    }
}
