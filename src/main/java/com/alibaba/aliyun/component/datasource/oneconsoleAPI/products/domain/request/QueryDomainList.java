/*
 * Describes the one-console domain call for a paged domain list, filtered by name, expiry range
 * and query type.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

/**
 * 查询域名列表
 */

public class QueryDomainList extends CommonOneConsoleInterface  {

    /**
     * String codes that match the String type of QueryType.
     */
    public static final String QUERY_TYP_RENEW = "1";
    public static final String QUERY_TYP_REDEEM = "2";


    public String Lang = "zh";
    public String DomainName;
    /**
     * The expiry bounds are boxed, so they stay null unless set, while PageNum and PageSize start
     * at 0.
     */
    public Long EndExpirationDate;
    public Long StartExpirationDate;
    public int PageNum;
    public int PageSize;
    public String QueryType;

    @Override
    public String product() {
        return "domain";
    }

    @Override
    public String apiName() {
        return "QueryDomainList";
    }

}
