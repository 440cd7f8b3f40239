/*
 * Submits a sub-user's one-time code together with its auth token, without ecode and with the
 * default version. The id joins the session uid, API name, code and token, so each new code or
 * token gives a different id.
 */
package com.alibaba.aliyun.module.account.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.session.AccountSession;

public class CheckSubuserMFARequest extends MtopParamSet {
    public String otpCode;
    public String authToken;

    public CheckSubuserMFARequest(String otpCode, String authToken) {
        this.otpCode = otpCode;
        this.authToken = authToken;
    }

    @Override
    public String getId() {
        return AccountSession.getUid()+getApiName()+otpCode+authToken;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.fastpass.launch.aircode.SubuserMFACheck";
    }

    @Override
    public boolean needEcode() {
        return false;
    }
}
