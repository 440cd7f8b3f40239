/*
 * Requests one page of domain operation logs, filtered by an optional KeyWord; the paging fields
 * are primitive longs, so they default to 0.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeDomainLogs extends CommonOneConsoleInterface {
    //页码
    public long PageNumber;
    //每页数量
    public long PageSize;
    //关键字
    public String KeyWord;
    public String product() {
        return "Alidns";
    }

    public String apiName() {
        return "DescribeDomainLogs";
    }
    public String Lang = "zh";
}
