/*
 * Holds one completed domain trade record as public fields. tradeMoney and commission are boxed
 * Doubles, so they can be null, while dates, ids and lengths are kept as strings.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response;

public class GetCompletedDomainListResult {

    public String id;
    public String domainName;
    public String domainSource;
    public String constitute;
    public Double tradeMoney;
    public String isSysOper;
    public String currency;
    public String operationType;
    public String clientip;
    /**
     * Stored as text, like the dates below.
     */
    public String domainLen;
    public String suffix;
    public String sellerId;
    public String buyerId;
    public Double commission;
    public String operationStatus;
    public String updateDate;
    public String onSaleEndTime;
    public String productType;
    public String saleId;
    public String operatorId;
    public String trackId;
    public String operationTime;
    public String createDate;
}
