/*
 * Parameter set for the certify-info query API, with an id made of the current account uid
 * followed by the API name.
 */
package com.alibaba.aliyun.certification.datasource.paramset;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

public class GetStudentCertifyInfo extends MtopParamSet {
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.certify.querycertifyinfo";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // The empty string is returned when the account lookup throws.
        String id = "";
        try {
            id = ARouter.getInstance().navigation(AccountService.class).getCurrentUid() + getApiName();
        } catch (Exception e) {
        }
        return id;
    }
}
