/*
 * Requests one page of a domain's resolution records; there are three separate keyword filters, on
 * host record, record type and record value, and each can stay null, while the two paging longs
 * default to 0.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeDomainRecords extends CommonOneConsoleInterface {
    //域名
    public String DomainName;
    //页码
    public long PageNumber;
    //每页数量
    public long PageSize;
    //主机记录关键字
    public String RRKeyWord;
    //记录类型关键字
    public String TypeKeyWord;
    //记录值关键字
    public String ValueKeyWord;
    public String product() {
        return "Alidns";
    }

    public String apiName() {
        return "DescribeDomainRecords";
    }
    public String Lang = "zh";
}
