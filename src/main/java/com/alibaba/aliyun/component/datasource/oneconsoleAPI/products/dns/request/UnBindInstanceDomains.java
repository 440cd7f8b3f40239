/*
 * Builds the request for the Alidns UnBindInstanceDomains action, the reverse of binding.
 * product() and apiName() select the endpoint, and the public fields are the parameters.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

import java.util.List;

/** Action "UnBindInstanceDomains" of Alidns: the instance InstanceId and the domains DomainNames (comma-separated). */
public class UnBindInstanceDomains extends CommonOneConsoleInterface {
    public String InstanceId;
    public String DomainNames;
    public String Lang = "zh";

    public String product() {
        return "Alidns";
    }

    public String apiName() {
        return "UnBindInstanceDomains";
    }

    public void setDomainNames(List<String> domainNames) {
        // A null list keeps DomainNames null. A list is comma-joined, so [x.cn, y.cn] becomes
        // "x.cn,y.cn".
        DomainNames = domainNames == null ? null : TextUtils.join(",", domainNames);
    }
}
