/*
 * Describes a status query that carries no fields: a fixed API name, needEcode switched on, and an
 * id built from the logged-in uid followed by that API name.
 */
package com.alibaba.aliyun.certification.datasource.paramset;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

public class QueryCertifyStatus extends MtopParamSet {

    public QueryCertifyStatus() {

    }

    @Override
    public String getId() {
        // A failed account service lookup or uid call yields an empty id.
        try {
            return ARouter.getInstance().navigation(AccountService.class)
                    .getCurrentUid() + getApiName();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.certify.realname.querycertifystatus";
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
