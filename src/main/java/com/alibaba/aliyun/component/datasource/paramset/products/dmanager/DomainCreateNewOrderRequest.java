/*
 * Builds a createMultiOrderNew request from a list of order maps and DNS binding options. VERSION
 * is set to 2.0 and needEcode is on.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dmanager;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;
import com.alibaba.aliyun.component.datasource.paramset.products.ChannelInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DomainCreateNewOrderRequest extends MtopParamSet {

    public List<Map<String, Object>> params ;

    public DnsBindParam dnsBindParam;

    public Map<String, Object> extendInfo;

    public DomainCreateNewOrderRequest(List<Map<String, Object>>params, DnsBindParam dnsBindParam){
        // VERSION is an inherited field. Setting it here marks each instance as version 2.0,
        // whatever the base default is.
        VERSION="2.0";
        this.params = params;
        this.dnsBindParam = dnsBindParam;
        // extendInfo always starts with exactly one entry: a fresh ChannelInfo under the key
        // channel.
        extendInfo = new HashMap<String,Object>();
        extendInfo.put("channel",new ChannelInfo());
    }
    /**
     * Holds the DNS binding choice: whether to bind, a period and a type. The constructor stores
     * the object as given, including null.
     */
    public static class DnsBindParam{
       public boolean bindDns;
        public  int period;
       public String type;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.createMultiOrderNew";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // Neither params nor dnsBindParam is in the id, so it is the same for every order a user
        // creates.
        return AccountHolder.mProvider.getUserId() + getApiName();
    }
}
