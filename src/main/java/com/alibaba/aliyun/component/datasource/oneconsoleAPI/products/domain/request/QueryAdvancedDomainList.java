/*
 * Describes the one-console domain call for the advanced domain list, with filters for paging,
 * expiry range, status, keyword, product type and sorting.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

/**
 * 高级查询域名列表
 */

public class QueryAdvancedDomainList extends CommonOneConsoleInterface {

    /**
     * String codes with the same values as the constants in QueryDomainList.
     */
    public static final String QUERY_TYP_RENEW = "1";
    public static final String QUERY_TYP_REDEEM = "2";

    public String Lang = "zh";
    /**
     * The boxed Long and Boolean fields stay null unless set, while int fields such as PageNum and
     * DomainStatus default to 0.
     */
    public Long EndExpirationDate;
    public Long StartExpirationDate;
    public int PageNum;
    public int PageSize;
    public int DomainStatus;
    public String KeyWord;
    public String ProductDomainType;
    public Boolean RegistrationDateSort;
    public Boolean ExpirationDateSort;

    @Override
    public String product() {
        return "domain";
    }

    @Override
    public String apiName() {
        return "QueryAdvancedDomainList";
    }

}
