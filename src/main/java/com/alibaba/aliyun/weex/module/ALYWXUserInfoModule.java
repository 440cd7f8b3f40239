/*
 * Exposes account and device details to Weex JavaScript, and drives login and logout. getUserInfo
 * and getSysInfo build the same envelope: success, message and a nested result object. They
 * serialize it, send it to the callback when an id is given, and also return the string.
 * checkAndLogin reuses getUserInfo(null) to build its success payload, so getUserInfo sends no
 * callback of its own there. Services are looked up through ARouter on each call, and each method
 * handles an absent service in its own way.
 */
package com.alibaba.aliyun.weex.module;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.CookiesUpdateListener;
import com.alibaba.aliyun.module.account.service.model.AccountData;
import com.alibaba.aliyun.module.subuser.service.SubUserService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.ICallback;
import com.alibaba.android.utils.app.AppTools;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXModule;

import org.json.JSONException;
import org.json.JSONObject;

public class ALYWXUserInfoModule extends WXModule {

    @JSMethod
    public String getUserInfo(final String callbackId) {
        // obj is the outer envelope; result collects the fields and is nested under "result" at
        // the end.
        JSONObject obj = new JSONObject();
        JSONObject result = new JSONObject();
        try {
            obj.put("success", true);
            obj.put("message", "");
            // The lookup can return null; the else branch then records userId and type as null.
            AccountService acService = ARouter.getInstance().navigation(AccountService.class);
            if (acService != null) {
                try {
                    // Any exception while reading the account, such as a null current user, lands
                    // in the catch below. That catch records only userId and a type taken from
                    // isSubuser.
                    AccountData acInfo = acService.getCurrentUser().account;
                    result.put("nickname", acInfo.aliyunId);
                    result.put("email", acInfo.email);
                    result.put("telephone", acInfo.mobile);
                    result.put("userId", acService.getCurrentUid());
                    result.put("aliUid", acInfo.aliUid);
                } catch (Exception e) {
                    // org.json removes the key when the value is null, so userId ends up absent
                    // rather than JSON null.
                    result.put("userId", null);
                    result.put("type", acService.isSubuser() ? "sub" : "main");
                }
            } else {
                result.put("userId", null);
                result.put("type", null);
            }
            // When SubUserService is present, its answer overwrites any "type" set above.
            SubUserService acService1 = ARouter.getInstance().navigation(SubUserService.class);
            if (acService1 != null) {
                if(acService1.isSubUser()){
                    result.put("type", "sub");
                } else {
                    result.put("type", "main");
                }
            }

            result.put("envCode", ARouter.getInstance().navigation(AppService.class).getAccsEnv());
            obj.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String results = obj.toString();
        // A null or empty callbackId turns this into a pure builder, which checkAndLogin relies
        // on.
        if (!TextUtils.isEmpty(callbackId)) {
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, results);
        }
        return results;
    }


    /**
     * Same envelope shape as getUserInfo, filled with app version, OS, device and network fields.
     */
    @JSMethod
    public String getSysInfo(final String callbackId) throws Throwable {

        String model = Build.getMODEL();
        JSONObject obj = new JSONObject();
        JSONObject result = new JSONObject();
        try {
            obj.put("success", true);
            obj.put("message", "");
            result.put("productVersion", AppTools.getVersionName(mWXSDKInstance.getContext()));
            result.put("osType", "Android");
            result.put("osVersion", Build.VERSION.getRELEASE());
            result.put("deviceModel", model);
            // Resolution is always reported as an empty string.
            result.put("resolution", "");
            result.put("networkType", AppTools.getNetInfo(mWXSDKInstance.getContext()));
            // The context check guards only the operator lookup; the earlier calls receive the
            // context as it is.
            if (mWXSDKInstance.getContext() != null) {
                // getNetworkOperator gives the MCC+MNC digits of the registered network, or an
                // empty string when there is none.
                String operator = ((TelephonyManager) mWXSDKInstance.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
                result.put("networkOperator", operator);
            }
            result.put("envCode", ARouter.getInstance().navigation(AppService.class).getAccsEnv());

            obj.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String results = obj.toString();
        if (!TextUtils.isEmpty(callbackId)) {
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, results);
        }
        return results;
    }

    /**
     * Replies through exactly one of two callbacks: success with the getUserInfo JSON, or failure
     * with code 1001 and "login failure".
     */
    @JSMethod
    public void checkAndLogin(final String successCallbackId, final String failCallbackId) {
        final AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        final SubUserService subuserService = ARouter.getInstance().navigation(SubUserService.class);
        // Declared final so the onFail closure below can fill and send the same object.
        final JSONObject failure = new JSONObject();
        if (accountService == null) {
            try {
                failure.put("code", 1001);
                failure.put("message", "login failure");
            } catch (JSONException e) {
                Logger.error("checkAndLogin", e.getMessage());
            }
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), failCallbackId, failure.toString());
        } else {
            if (accountService.isLogin()) {
                // Already logged in: success fires at once, without waiting for the cookie refresh
                // below.
                WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), successCallbackId, getUserInfo(null));
                // The cookie refresh runs only for non-sub users, and both listener methods ignore
                // its outcome.
                if(!subuserService.isSubUser()) {
                    accountService.updateCookies(new CookiesUpdateListener() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFail() {
                        }
                    });
                }
            } else {
                // Not logged in: the login flow's callback decides which JS callback fires.
                accountService.login(new ICallback() {
                    @Override
                    public void onSuccess(Object object) {
                        // getUserInfo(null) builds the payload without firing its own callback.
                        WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), successCallbackId, getUserInfo(null));
                    }

                    @Override
                    public void onFail(Object object) {
                        try {
                            failure.put("code", 1001);
                            failure.put("message", "login failure");
                        } catch (JSONException e) {
                            Logger.error("checkAndLogin", e.getMessage());
                        }
                        WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), failCallbackId, failure.toString());
                    }
                });

            }
        }
    }

    /**
     * Replies with status false and a message when no account service exists or no one is logged
     * in; otherwise it logs out and replies with status true.
     */
    @JSMethod
    public void logout(final String callbackId) {
        JSONObject obj = new JSONObject();
        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        try {
            if (accountService == null) {
                obj.put("status", false);
                obj.put("message", "退出失败");
            } else {
                if (!accountService.isLogin()) {
                    obj.put("status", false);
                    obj.put("message", "未登录");
                } else {
                    // Status true is set only after logout returns; any exception goes to the
                    // catch, and then no callback is sent.
                    accountService.logout();
                    obj.put("status", true);
                }
            }
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, obj.toString());
        } catch (Exception e) {
            Logger.error("logout", e.getMessage());
        }
    }

    public void utLog(String single) {
        TrackUtils.count(null, single);
    }
}
