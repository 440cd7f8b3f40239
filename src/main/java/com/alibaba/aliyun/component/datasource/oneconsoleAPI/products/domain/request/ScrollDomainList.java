/*
 * Describes one ScrollDomainList request of the "domain" product. It overrides apiName and product
 * so the base class gets both names, and its public fields carry the query values, with Lang
 * preset to "zh".
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class ScrollDomainList extends CommonOneConsoleInterface {

    public static final String QUERY_TYP_RENEW = "1";//续费
    public static final String QUERY_TYP_REDEEM = "2";//赎回

    public String KeyWord;
    public int DomainStatus;
    public Long StartExpirationDate;
    public Long EndExpirationDate;
    public String Lang = "zh";
    public String ScrollId;
    public int PageSize;

    @Override
    public String apiName() {
        return "ScrollDomainList";
    }

    @Override
    public String product() {
        return "domain";
    }
}
