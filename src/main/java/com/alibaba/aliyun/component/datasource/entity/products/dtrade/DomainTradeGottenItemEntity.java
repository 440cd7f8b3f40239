/*
 * Plain holder for one domain trade record: domain, sale, seller, buyer and operator ids,
 * commission and trade money as nullable Doubles, and operation details, with dates and most other
 * values kept as strings.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dtrade;

public class DomainTradeGottenItemEntity {

    public String id;
    public String domainName;
    public String domainSource;
    public String saleId;

    public String sellerId;
    public String operatorId;
    public String buyerId;

    public Double commission;
    public String constitute;
    public Double tradeMoney;

    public String suffix;
    public String currency;
    public String trackId;
    public String isSysOper;

    public String createDate;
    public String updateDate;
    public String domainLen;
    public String operationStatus;

    public String operationType;
    public String operationTime;
    public String productType;
}
