/*
 * Describes an Mtop request that queries real-name certification status, returns true from
 * needEcode, and builds its id from the current account uid joined to the API name.
 */
package com.alibaba.aliyun.module.certification.oneconsoleAPI;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 网络请求
 */

public class QueryCertifyStatus extends MtopParamSet {

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.certify.realname.querycertifystatus";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        String uid = "";
        try {
            // If the provider lookup or getCurrentUid throws, the exception is swallowed and the
            // id stays the empty string. A null uid would concatenate as "null" followed by the
            // API name.
            uid = ARouter.getInstance().navigation(AccountService.class).getCurrentUid();
            uid = uid + getApiName();
        } catch (Exception e) {
        }
        return uid;
    }
}
