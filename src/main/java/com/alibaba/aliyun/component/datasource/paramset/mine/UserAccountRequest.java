/*
 * Parameter set for the get-new-account API with needEcode set. Its id is the session uid followed
 * by the fixed text user.profile, so it changes only with the signed-in uid.
 */
package com.alibaba.aliyun.component.datasource.paramset.mine;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.session.AccountSession;

public class UserAccountRequest extends MtopParamSet {

    @Override
    public String getId() {
        return AccountSession.getUid() + "user.profile";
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
