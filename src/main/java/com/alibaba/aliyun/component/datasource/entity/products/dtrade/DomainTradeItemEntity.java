/*
 * Common shape that the other trade entities convert into through their toTradeItem methods. Its
 * status fields hold label strings such as LEAD or OUT and YES or NO, and type holds either a name
 * or a raw code, depending on which entity filled it.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dtrade;

public class DomainTradeItemEntity {
    public String aucSessionId;
    public String domainName;
    public String suffix;
    public String type;
    public String auctionStatus; //LEAD out
    public String endDate;
    public String price;
    public String bailPrice;
    public String bailStatus; //未缴 YES NO;
    public String createDate;
    public String updateDate;
    public String leadPrice; //已经出的价格
    public String postponeAvailable;
    public String proxyPrice;
    public String saleId; //商品id

    public String payEndTime;
    public String orgPlatForm;
    public Integer orgType;

    public String userId;
    public String id;

    /**
     * None of the toTradeItem methods in these entities set the buyer status, freeze order number
     * or fakename.
     */
    public String buyerAuctionStatus;
    public String freezeOrderNo;
    public String fakename;
}
