/*
 * Parameter set for the verifyemail mtop call, carrying one email address and reporting true for
 * needEcode.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dshop;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

/**
 * 发送验证邮件的接口
 */
public class DomainVerifyEmailRequest extends MtopParamSet {
    public String email;

    public DomainVerifyEmailRequest(String email){
        this.email = email;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.verifyemail";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // The email is appended as is, so ids differ per address and per user.
        return AccountHolder.mProvider.getUserId() + getApiName() + email;
    }
}
