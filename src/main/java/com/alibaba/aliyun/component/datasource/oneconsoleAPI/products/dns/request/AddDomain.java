/*
 * Holds the group ID and domain name for the Alidns AddDomain call; product() and apiName() return
 * fixed strings, and Lang starts as "zh".
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class AddDomain extends CommonOneConsoleInterface {
    //域名组ID
    public String GroupId;
    //域名
    public String DomainName;
    public String product() {
        return "Alidns";
    }

    public String apiName() {
        return "AddDomain";
    }
    public String Lang = "zh";
}
