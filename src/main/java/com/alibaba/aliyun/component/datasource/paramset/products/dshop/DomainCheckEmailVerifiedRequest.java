/*
 * Sends one email address to the checkemailverify API, with needEcode returning true. getId
 * appends the email after the user id and the API name.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dshop;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class DomainCheckEmailVerifiedRequest extends MtopParamSet {
    /**
     * Public and mutable. getId reads it on each call, so changing it after construction changes
     * later ids.
     */
    public String email;

    public DomainCheckEmailVerifiedRequest(String email){
        this.email = email;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.checkemailverify";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId()+getApiName()+email;
    }

}
