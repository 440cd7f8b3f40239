/*
 * Answers the aliyunUserInfo bridge call with the signed-in account's aliUid, aliyunName, email
 * and phone number, read from the AccountService that ARouter provides. When there is no service
 * or no current user, it replies with an error object from ErrorResponseHelper instead.
 */
package com.alibaba.aliyun.tiny.bridgeExtensions;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.model.AccountData;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.fastjson.JSONObject;

public class UserInfoExtension implements BridgeExtension {
    private static final String TAG = "user_info_extension";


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

    @ActionFilter
    public void aliyunUserInfo(@BindingCallback final BridgeCallback callback) {
        //阿里云用户信息
        //云账号，aliyunName
        //阿里云用户id 。aliUid
        //邮箱。email
        //手机号。userPhone
        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        JSONObject data = new JSONObject();
        // Both checks must pass before account is read. getCurrentUser() is called again on the
        // success path.
        if(accountService == null || accountService.getCurrentUser() == null){
            // The error text asks the user to confirm they are logged in.
            callback.sendJSONResponse(ErrorResponseHelper.setErrorResponse(data, "获取账号信息失败，请确认是否是登录状态！"));
        }else{
            AccountData accountUser = accountService.getCurrentUser().account;

            data.put("aliUid",accountUser.aliUid);
            data.put("aliyunName",accountUser.aliyunName);
            data.put("email",accountUser.email);
            // The account's mobile field is sent under the key userPhone.
            data.put("userPhone",accountUser.mobile);

            callback.sendJSONResponse(data);
        }
    }

}
