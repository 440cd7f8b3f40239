/*
 * Describes the authorizeIdentity Mtop request, which is marked deprecated. It asks for ecode and
 * P0 priority, and its id joins the token, action type and API name; for example, token "t" and
 * action "a" give "ta" followed by the API name.
 */
package com.alibaba.aliyun.module.account.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.android.mercury.facade.IParamSet;

/**
 * 现取消该接口
 *
 * Mtop接口:MTOP接口授权;
 */
@Deprecated
public class AuthorizeIdentity extends MtopParamSet {

    public String token;
    public String actionType;

    public AuthorizeIdentity(String token, String actionType) {
        this.token = token;
        this.actionType = actionType;
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.identity.authorizeIdentity";
    }

    @Override
    public String getId() {
        return token + actionType + getApiName();
    }

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P0.ordinal();
    }
}
