/*
 * Requests a user's business status for one product service code. Its id starts with the current
 * account uid, looked up through ARouter, so the same service code gives different ids for
 * different signed-in accounts.
 */
package com.alibaba.aliyun.ram.paramset;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 获取用户状态时请求的参数
 */
public class UserBusinessStatusFromPopRequest extends MtopParamSet {

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.account.getUserBusinessStatusFromPop";
    }

    @Override
    public String getId() {
        // If the uid lookup fails, the id starts with an empty string, and a null uid is written
        // as "null".
        return getUserId() + getApiName() + serviceCode;
    }

    /**
     * 产品的service code
     */
    public String serviceCode;

    public UserBusinessStatusFromPopRequest(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getUserId() {

        String uid = "";
        AccountService accountService;
        try {
            // Any exception from the service lookup or from getCurrentUid is caught, and the empty
            // uid is returned instead.
            accountService = ARouter.getInstance().navigation(AccountService.class);
            return accountService.getCurrentUid();
        } catch (Exception e) {
            return uid;
        }
    }
}
