/*
 * Builds a P0-priority Mtop request for the account getUserBusinessStatus API for one service
 * code. Its id joins the current account's uid, the API name and the service code, so two accounts
 * asking about the same code get different ids.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.facade.IParamSet;

/**
 * describe: GetUserBusinessStatus
 */

public class GetUserBusinessStatus extends MtopParamSet {

    public String serviceCode;

    public GetUserBusinessStatus(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.account.getUserBusinessStatus";
    }

    @Override
    public String getId() {
        return getUserId() + getApiName() + serviceCode;
    }

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P0.ordinal();
    }

    public String getUserId() {
        try {
            // Resolves the account service through ARouter on every call. Any exception, including
            // the one from a null service, is swallowed, and the uid part falls back to an empty
            // string.
            AccountService service=  ARouter.getInstance().navigation(AccountService.class);
            return service.getCurrentUid();

        } catch (Exception e) {
            //不抛异常
        }
        return "";
    }
}
