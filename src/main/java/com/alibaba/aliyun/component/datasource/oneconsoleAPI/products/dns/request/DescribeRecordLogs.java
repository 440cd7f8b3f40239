/*
 * Requests one page of record logs for a domain, filtered by keyWord; DomainName is capitalised
 * while the other fields are lower-case, and the paging fields default to 0.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeRecordLogs extends CommonOneConsoleInterface {
    //域名
    public String DomainName;
    //页码
    public long pageNumber;
    //每页数量
    public long pageSize;
    //解析记录关键字
    public String keyWord;
    public String product() {
        return "Alidns";
    }

    public String apiName() {
        return "DescribeRecordLogs";
    }
    public String Lang = "zh";
}
