/*
 * Parameter set for the cookie update call, holding the sid passed to the constructor.
 */
package com.alibaba.aliyun.component.datasource.paramset.user;

import com.alibaba.aliyun.component.datasource.core.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

/**
 * Param-set of update-cookie.
 */
public class UserCookie extends MtopParamSet {

    public String sid;

    public UserCookie(String sid) {

        this.sid = sid;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.account.updateCookie";
    }

    @Override
    public String getId() {
        // The sid is left out, so every cookie update of one user gets the same id.
        return SessionHolder.mProvider.getUserId() + getApiName();
    }

}
