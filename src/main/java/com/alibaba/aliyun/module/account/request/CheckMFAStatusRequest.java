/*
 * Version 2.0 request asking whether an account has an MFA device bound. Its id depends only on
 * the account id and the API name, and ecode is off.
 */
package com.alibaba.aliyun.module.account.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class CheckMFAStatusRequest extends MtopParamSet {

    String havanaId;

    public CheckMFAStatusRequest(String havanaId) {
        this.havanaId = havanaId;
        this.VERSION = "2.0";
    }

    @Override
    public String getId() {
        return havanaId + getApiName();
    }

    @Override
    public boolean needEcode() {
        return false;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.account.isMfaBinded";
    }
}
