/*
 * Describes the subUserMfaCheck Mtop request, which carries a one-time code and an auth token. It
 * asks for no ecode, returns false from isIgnore and uses P0 priority. The id joins uid, API name,
 * otpCode and authToken, so each new code or token gives a different id.
 */
package com.alibaba.aliyun.module.account.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.utils.Consts;
import com.alibaba.android.mercury.facade.IParamSet;

/**
 * 子账号MFA 鉴权接口
 */

public class SubuserMFACheck extends MtopParamSet {
    public String otpCode;
    public String authToken;

    public SubuserMFACheck(String otpCode, String authToken) {
        this.otpCode =otpCode;
        this.authToken=authToken;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.account.subUserMfaCheck";
    }

    @Override
    public String getId() {
        return   Consts.getUid() + getApiName() + otpCode + authToken;
    }

    @Override
    public boolean needEcode() {
        return false;
    }

    @Override
    public boolean isIgnore() {
        return false;
    }

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P0.ordinal();
    }
}
