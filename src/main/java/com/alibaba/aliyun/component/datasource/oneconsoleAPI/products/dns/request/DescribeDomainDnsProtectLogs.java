/*
 * Requests one page of protection logs for a domain from Alidns; PageNumber and PageSize are
 * primitive longs, so they are 0 unless they are set.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeDomainDnsProtectLogs extends CommonOneConsoleInterface {
    //域名
    public String DomainName;
    //页码
    public long PageNumber;
    //每页数量
    public long PageSize;
    public String product() {
        return "Alidns";
    }

    public String apiName() {
        return "DescribeDomainDnsProtectLogs";
    }
    public String Lang = "zh";
}
