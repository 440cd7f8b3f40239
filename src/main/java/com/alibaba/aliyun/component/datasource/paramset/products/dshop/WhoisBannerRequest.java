/*
 * Parameter set for the getWhoisPageBanner mtop call, which carries no fields and reports false
 * for needEcode.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dshop;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class WhoisBannerRequest extends MtopParamSet{

    @Override
    public String getId() {
        // With no parameters, each user gets one fixed id for this call.
        return AccountHolder.mProvider.getUserId()+getApiName();
    }
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.getWhoisPageBanner";
    }
    @Override
    public boolean needEcode() {
        return false;
    }
}
