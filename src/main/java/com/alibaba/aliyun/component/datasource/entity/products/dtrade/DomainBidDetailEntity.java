/*
 * Plain holder for one bid on a domain sale: the bidder, price, type, session and creation date,
 * all public fields.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dtrade;

/**
 * 出价信息
 */
public class DomainBidDetailEntity {
    public Long id;
    public String saleId;
    public String aucSessionId;
    public String domainName;
    public String price;
    public String type;
    public String userId;
    public String fakename;
    public String createDate;
}
