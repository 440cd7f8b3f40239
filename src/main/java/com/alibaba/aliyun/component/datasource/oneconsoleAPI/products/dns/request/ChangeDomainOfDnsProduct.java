/*
 * Pairs a DNS product instance ID with a new domain for the Alidns ChangeDomainOfDnsProduct call;
 * product() and apiName() return fixed strings, and Lang starts as "zh".
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class ChangeDomainOfDnsProduct extends CommonOneConsoleInterface {
    //实例ID
    public String InstanceId;
    //新域名
    public String NewDomain;
    public String product() {
        return "Alidns";
    }

    public String apiName() {
        return "ChangeDomainOfDnsProduct";
    }
    public String Lang = "zh";
}
