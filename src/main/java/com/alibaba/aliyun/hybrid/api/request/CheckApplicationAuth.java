/*
 * Names the request that checks whether an application code is authorized, and gives the request
 * an id built from the current user, the API name and appCode.
 */
package com.alibaba.aliyun.hybrid.api.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

public class CheckApplicationAuth extends MtopParamSet {
    public String appCode;

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.isv.checkApplicationAuth";
    }

    @Override
    public String getId() {
        String id;
        try {
            // Prefixing the current uid keeps ids apart per user; if the service lookup or the uid
            // call throws, the id falls back to the API name plus appCode.
            id = ARouter.getInstance().navigation(AccountService.class).getCurrentUid() + getApiName() + appCode;
        } catch (Exception e) {
            id = getApiName() + appCode;
        }

        return id;
    }
}
