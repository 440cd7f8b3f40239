/*
 * Holds the parameters for an application authorization check keyed by appCode, which the caller
 * sets before the request is sent.
 */
package com.alibaba.aliyun.tiny.api.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

public class CheckApplicationAuth extends MtopParamSet {
    public String appCode;

    @Override
    public String getId() {
        String uuid = "";
        try {

            // Prefixes the current user id; if resolving it throws, the id falls back to API name
            // plus appCode, e.g. uid "u1" and appCode "a1" give "u1"+api+"a1", otherwise api+"a1".
            uuid = ARouter.getInstance().navigation(AccountService.class).getCurrentUid();
            uuid += getApiName();
            uuid += appCode;
        } catch (Exception e) {
            uuid = getApiName();
            uuid += appCode;
        }
        return uuid;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.isv.checkApplicationAuth";
    }
}
