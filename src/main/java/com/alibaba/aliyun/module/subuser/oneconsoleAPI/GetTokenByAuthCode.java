package com.alibaba.aliyun.module.subuser.oneconsoleAPI;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

/**
 * Exchanges a sub-user sign-in's authorization code (with its PKCE verifier) for an access token and a login token.
 */
public class GetTokenByAuthCode extends MtopParamSet {
    public String authCode;
    public String codeVerifier;
    public String clientId;
    public String redirectUri;

    @Override
    public boolean needEcode() {
        return false;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.subuser.getTokenByAuthCode";
    }

    @Override
    public String getId() {
        return getApiName();
    }
}
