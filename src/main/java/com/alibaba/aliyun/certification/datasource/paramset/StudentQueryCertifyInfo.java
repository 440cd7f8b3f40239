/*
 * Describes a student certification info query with no fields and only the implicit constructor: a
 * fixed API name, needEcode on, and an id of uid plus API name.
 */
package com.alibaba.aliyun.certification.datasource.paramset;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

public class StudentQueryCertifyInfo extends MtopParamSet {
    @Override
    public String getId() {
        // Exceptions from the account service produce an empty id.
        try {
            return ARouter.getInstance().navigation(AccountService.class)
                    .getCurrentUid() + getApiName();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.certify.querycertifyinfo";
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
