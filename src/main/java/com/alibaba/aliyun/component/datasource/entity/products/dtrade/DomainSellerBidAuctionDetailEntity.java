/*
 * Carries a seller's view of one auction sale, with numeric fields typed as Integer, and converts
 * it to the DomainTradeItemEntity that the other trade entities also produce.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dtrade;

public class DomainSellerBidAuctionDetailEntity {
    public String aucSessionId;
    public String bailPrice;
    public String confirmDate;
    public String constitute;
    public String createDate;
    public String currency;
    public String deadDate;
    public Integer domainLen;
    public Integer domainLimitStatus;
    public String domainName;
    public String endTime;
    public String holdPrice;
    public String introduction;
    public String price;
    public Integer productType;
    public String publishTime;
    public Boolean recommend;
    public String regDate;
    public String saleId;
    public Integer saleStatus;
    public String shortName;
    public String startPrice;
    public String suffix;
    public Integer sysOpenStatus;
    public String tag;
    public String updateDate;
    public String userId;
    public Integer userLimitStatus;
    public Integer userOpenStatus;
    public Integer viewCount;
    public Integer sellerAuctionStatus;

    /**
     * Copies the name, the end time into endDate, the price, bail, sale id and session id. Auction
     * status, bail status and pay end time stay null.
     */
    public DomainTradeItemEntity toTradeItem(){
        DomainTradeItemEntity entity = new DomainTradeItemEntity();
        entity.domainName = this.domainName;
        entity.endDate = this.endTime;
        entity.price = this.price;
        entity.bailPrice = this.bailPrice;
        entity.saleId = this.saleId;
        entity.aucSessionId = this.aucSessionId;
        // productType must be non-null because it is unboxed for the comparison. A value of 4
        // gives ACUTION, and any other number gives BACKORDER.
        entity.type = this.productType == 4?"ACUTION":"BACKORDER";
        return entity;
    }
}
