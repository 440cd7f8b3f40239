package com.alibaba.aliyun.module.subuser.oneconsoleAPI;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

/**
 * Trades a stored access token for a fresh access token and login token.
 */
public class RefreshLoginToken extends MtopParamSet {
    public String accessToken;

    @Override
    public boolean needEcode() {
        return false;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.subuser.refreshLoginToken";
    }

    @Override
    public String getId() {
        return getApiName();
    }
}
