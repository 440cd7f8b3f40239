/*
 * Holds one record ID for the Alidns DeleteDomainRecord call; product() and apiName() return fixed
 * strings, and Lang defaults to "zh".
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DeleteDomainRecord extends CommonOneConsoleInterface {
    //解析记录ID
    public String RecordId;
    public String product() {
        return "Alidns";
    }

    public String apiName() {
        return "DeleteDomainRecord";
    }
    public String Lang = "zh";
}
