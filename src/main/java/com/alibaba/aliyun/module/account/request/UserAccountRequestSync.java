/*
 * Same profile request as UserAccountRequest, sharing its API name, ecode setting and id, except
 * that getSyncMode returns true to mark it as synchronous.
 */
package com.alibaba.aliyun.module.account.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.session.AccountSession;

public class UserAccountRequestSync extends MtopParamSet {

    @Override
    public String getId() {
        return AccountSession.getUid() + "user.profile";
    }

    @Override
    public boolean getSyncMode() {
        return true;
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
