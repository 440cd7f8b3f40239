/*
 * Describes the one-console call for the details of a domain on sale. Unlike the other calls here,
 * it names the product Domain20180208 instead of domain and takes the name through its
 * constructor.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

/**
 * 查询域名详情
 */

public class QueryDomainOnSale extends CommonOneConsoleInterface {
    public String domainName;

    public QueryDomainOnSale(String domainName) {
        this.domainName = domainName;
    }

    @Override
    public String product() {
        return "Domain20180208";
    }

    @Override
    public String apiName() {
        return "QueryDomainOnSaleDetail";
    }
}
