/*
 * Requests one page of domains, optionally narrowed by GroupId and KeyWord; the paging fields are
 * primitive longs, so they are 0 unless the caller sets them.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeDomains extends CommonOneConsoleInterface {
    //域名组ID
    public String GroupId;
    //域名关键字
    public String KeyWord;
    //页码
    public long PageNumber;
    //每页数量
    public long PageSize;
    public String product() {
        return "Alidns";
    }

    public String apiName() {
        return "DescribeDomains";
    }
    public String Lang = "zh";
}
