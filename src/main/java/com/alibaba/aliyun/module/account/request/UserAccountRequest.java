/*
 * Fetches the current user's account profile with ecode on. Its id is the session uid followed by
 * user.profile, the same id UserAccountRequestSync uses.
 */
package com.alibaba.aliyun.module.account.request;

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
