/*
 * Names one domain for the Alidns DeleteDomain call; product() and apiName() return fixed strings,
 * and Lang defaults to "zh".
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DeleteDomain extends CommonOneConsoleInterface {
    //域名
    public String DomainName;
    public String product() {
        return "Alidns";
    }

    public String apiName() {
        return "DeleteDomain";
    }
    public String Lang = "zh";
}
