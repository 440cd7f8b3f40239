/*
 * Requests one page of domain groups, optionally filtered by keyWord; unlike most sibling
 * requests, these field names start lower-case, and the paging values default to 0.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeDomainGroups extends CommonOneConsoleInterface {
    //页码
    public long pageNumber;
    //每页显示数量
    public long pageSize;
    //关键词
    public String keyWord;
    public String product() {
        return "Alidns";
    }

    public String apiName() {
        return "DescribeDomainGroups";
    }
    public String Lang = "zh";
}
