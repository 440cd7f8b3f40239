/*
 * Describes the mtop request that refreshes a domain's whois info, with needWua turned on. The
 * constructor packs the domain name into a JSON string held in params, and that string also goes
 * into the id.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class RefreshDomainWhoisInfo extends MtopParamSet {

    public String params;

    public RefreshDomainWhoisInfo(String domainName){
        try {
            JSONObject jsonObject = new JSONObject();
            // For "example.com", params becomes {"domain":"example.com"}. If building the JSON
            // throws, params is left as the empty string.
            jsonObject.put("domain", domainName);
            params= JSON.toJSONString(jsonObject);
        }catch (Exception e){
            params="";
        }

    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.domain.refreshDomainWhoisInfo";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() +getApiName()+params;
    }

    @Override
    public boolean needWua() {
        return true;
    }
}
