/*
 * Version 2.0 request that submits an MFA device code for the account given by hid. Its id
 * combines the session uid, the API name and the code, and it turns ecode off.
 */
package com.alibaba.aliyun.module.account.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.session.AccountSession;

public class CheckMFARequest extends MtopParamSet {
    public String code;
    public String hid;

    public CheckMFARequest(String code, String hid) {
        this.code = code;
        this.hid = hid;
        this.VERSION = "2.0";
    }

    @Override
    public String getId() {
        return AccountSession.getUid()+getApiName()+code;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.account.checkMfaDeviceCode";
    }

    @Override
    public boolean needEcode() {
        return false;
    }
}
