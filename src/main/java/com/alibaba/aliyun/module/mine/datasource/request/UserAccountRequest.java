/*
 * Requests the user's account info, with needEcode on.
 */
package com.alibaba.aliyun.module.mine.datasource.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.utils.Consts;

/**
 * 用户账户信息
 * mtop.aliyun.mobile.account.getNewAccount
 */

public class UserAccountRequest extends MtopParamSet {

    @Override
    public String getId() {
        // The uid comes from Consts rather than AccountService, and the suffix is the fixed text
        // user.profile, not the API name. There is no fallback if getUid throws.
        return Consts.getUid() + "user.profile";
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.account.getNewAccount";
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
