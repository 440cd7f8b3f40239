/*
 * Parameter set for the real-name certify-info query; it declares no fields of its own and builds
 * its id by putting the current uid before the API name.
 */
package com.alibaba.aliyun.certification.datasource.paramset;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

public class QueryCertifiyInfoRequest extends MtopParamSet {
    public QueryCertifiyInfoRequest() {
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.certify.realname.querycertifyinfo";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // Any exception from the account lookup leaves the id empty.
        String id = "";
        try {
            id = ARouter.getInstance().navigation(AccountService.class).getCurrentUid() + getApiName();
        } catch (Exception e) {
        }
        return id;
    }
}
