/*
 * Parameter set for the whois mtop call, holding a device id and a domain name that both feed into
 * its id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dshop;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

/**
 * 根据域名获取域名的whois信息
 */
public class GetDomainWhoisRequest extends MtopParamSet{
    public String deviceId;
    public String domainName;

    /**
     * Leaves both fields null; getId then appends "nullnull" after the API name unless the public
     * fields are assigned first.
     */
    public GetDomainWhoisRequest() {}

    public GetDomainWhoisRequest(String deviceId,String domainName){
        this.deviceId   = deviceId;
        this.domainName = domainName;

    }

    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId()+getApiName()+deviceId+domainName;
    }
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.whois";
    }
}
