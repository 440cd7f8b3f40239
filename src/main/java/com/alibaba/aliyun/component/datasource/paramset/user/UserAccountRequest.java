/*
 * Parameter set without fields for fetching the account.
 */
package com.alibaba.aliyun.component.datasource.paramset.user;

import com.alibaba.aliyun.component.datasource.core.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

/**
 * Param-set of user account.
 */
public class UserAccountRequest extends MtopParamSet {

    @Override
    public String getId() {
        // Unlike its siblings, the id uses the literal "user.profile" rather than getApiName, so
        // changing the API name leaves the id unchanged.
        return SessionHolder.mProvider.getUserId() + "user.profile";
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.account.getNewAccount";
    }
}
