/*
 * Parameterless request for the account's real-name certification info, with needEcode on and a
 * per-user id.
 */
package com.alibaba.aliyun.module.mine.datasource.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * mtop.aliyun.mobile.certify.realname.querycertifyinfo
 * 查询账户实名认证信息接口
 */

public class QueryCertifiyInfoRequest extends MtopParamSet {

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.certify.realname.querycertifyinfo";
    }

    @Override
    public String getId() {
        try {
            return ARouter.getInstance().navigation(AccountService.class).getCurrentUid() + getApiName();
        } catch (Exception e) {
        }
        // Reached only when the uid lookup throws. Unlike the sibling requests, it yields an empty
        // id rather than the API name.
        return "";
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
