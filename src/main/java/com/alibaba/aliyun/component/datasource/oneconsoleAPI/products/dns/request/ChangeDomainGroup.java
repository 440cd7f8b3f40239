/*
 * Carries a domain name and the target group ID for the Alidns ChangeDomainGroup call; product()
 * and apiName() return fixed strings, and Lang defaults to "zh".
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class ChangeDomainGroup extends CommonOneConsoleInterface {
    //域名组ID
    public String GroupId;
    //域名
    public String DomainName;
    public String product() {
        return "Alidns";
    }

    public String apiName() {
        return "ChangeDomainGroup";
    }
    public String Lang = "zh";
}
