/*
 * Asks Alidns for DNS statistics of a domain between StartDate and EndDate; both are plain
 * Strings, and nothing here checks their format or order.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeDomainDnsStatistics extends CommonOneConsoleInterface {
    //域名
    public String DomainName;
    //起始时间
    public String StartDate;
    //结束时间
    public String EndDate;
    public String product() {
        return "Alidns";
    }

    public String apiName() {
        return "DescribeDomainDnsStatistics";
    }
    public String Lang = "zh";
}
