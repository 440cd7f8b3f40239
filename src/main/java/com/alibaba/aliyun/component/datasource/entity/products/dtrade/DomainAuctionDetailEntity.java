/*
 * Holds one auction session's detail, mostly as strings. toTradeItem copies the shared fields into
 * a DomainTradeItemEntity and maps three "0"-or-other codes to the labels that entity uses.
 * toProductType gives the numeric product type code that matches the same auction type.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dtrade;

public class DomainAuctionDetailEntity {
    public String aucSessionId;
    public String domainName;
    public String auctionStatus;
    public String bailStatus;
    public String endDate;
    public String price;
    public String bidRate;
    public String bailPrice;
    public String saleId;
    public String payEndTime;
    public String auctionType; //0:竞价；其他:预释放；
    public String startPrice;
    public String sellerId;
    public Extend extend;

    public static class Extend {
        public String buyerAuctionStatus;
        public String checkAccountCode;
        public String checkAccountMsg;
        public boolean isOfferPrice;
    }

    public DomainTradeItemEntity toTradeItem() {
        DomainTradeItemEntity entity = new DomainTradeItemEntity();
        entity.domainName = this.domainName;
        entity.aucSessionId = this.aucSessionId;
        entity.endDate = this.endDate;
        entity.price = this.price;
        entity.bailPrice = this.bailPrice;
        entity.saleId = this.saleId;
        entity.payEndTime = this.payEndTime;
        // Calling equalsIgnoreCase on the literal keeps a null field from throwing. Any value
        // other than "0", null included, gives LEAD, and the same holds for YES and BACKORDER
        // below.
        entity.auctionStatus = "0".equalsIgnoreCase(this.auctionStatus) ? "OUT" : "LEAD";
        entity.bailStatus = "0".equalsIgnoreCase(this.bailStatus) ? "NO" : "YES";
        entity.type = "0".equalsIgnoreCase(this.auctionType) ? "ACUTION" : "BACKORDER";
        return entity;
    }

    /**
     * Uses the same split as the type in toTradeItem: "0" gives "4", and anything else, null
     * included, gives "8".
     */
    public String toProductType() {
        return "0".equalsIgnoreCase(this.auctionType) ? "4" : "8";
    }
}
