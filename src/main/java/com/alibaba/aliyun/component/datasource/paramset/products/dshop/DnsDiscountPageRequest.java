/*
 * Parameter set for the getDomainDiscountPage mtop call that carries one key and leaves needEcode
 * to the MtopParamSet base.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dshop;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

/**
 * 获取域名促销页面
 */
public class DnsDiscountPageRequest extends MtopParamSet {
    public String key;

    public DnsDiscountPageRequest(String key){
        this.key = key;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.getDomainDiscountPage";
    }

    @Override
    public String getId() {
        // E.g. user id "u1" and key "k" give "u1mtop.aliyun.mobile.domain.getDomainDiscountPagek";
        // no separators are added.
        return AccountHolder.mProvider.getUserId() + getApiName() + key;
    }
}
