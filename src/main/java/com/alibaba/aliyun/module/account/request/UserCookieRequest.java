/*
 * Version 2.0 request that refreshes the user's cookies, with ecode on. Its id is the session uid
 * followed by the API name, so each user has a single id.
 */
package com.alibaba.aliyun.module.account.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.session.AccountSession;

public class UserCookieRequest extends MtopParamSet {
    public UserCookieRequest() {
        this.VERSION = "2.0";
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.account.updateCookie";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        return AccountSession.getUid() + getApiName();
    }
}
