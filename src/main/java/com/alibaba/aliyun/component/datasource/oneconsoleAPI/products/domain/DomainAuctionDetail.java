/*
 * Holds one auction or backorder record and turns its "0"-or-other string flags into word labels,
 * both in toProductType and when building a DomainTradeItem.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain;

public class DomainAuctionDetail {
    public String saleId;
    public String domainName;
    public String auctionStatus;//0 出局 其他 领先
    //拍卖类型 0拍卖 1 候补抢注
    public String auctionType;
    public String bailStatus;
    public String startPrice;
    // 最新成交价
    public String price;
    public String bidRate; //加价比例
    //保证金
    public String bailPrice;
    public String aucSessionId;
    //拍卖结束时间
    public String endDate;
    // 支付截至时间
    public String payEndTime;
    public String sellerId;

    public Extend extend;

    public static class Extend{
        public boolean isOfferPrice;

        public String buyerAuctionStatus;
        public String checkAccountCode;
        public String checkAccountMsg;
    }

    /**
     * Maps auctionType "0" to "4" and any other value, null included, to "8", which are the codes
     * of TRADE_TYPE.AUCTION and TRADE_TYPE.BACKORDER.
     */
    public String toProductType(){
        return "0".equalsIgnoreCase(auctionType)? "4" : "8";
    }

    /**
     * Copies the shared fields; extend, startPrice, bidRate and sellerId are not carried over.
     */
    public DomainTradeItem toTradeItem(){
        DomainTradeItem item = new DomainTradeItem();
        item.domainName = domainName;
        item.aucSessionId = aucSessionId;
        item.endDate = endDate;
        item.price = price;
        item.bailPrice = bailPrice;
        item.saleId = saleId;
        item.payEndTime = payEndTime;

        // Only the string "0" gives OUT; null or any other value gives LEAD, and the bail and type
        // flags below follow the same "0"-or-other rule.
        item.auctionStatus = "0".equalsIgnoreCase(auctionStatus) ? "OUT" : "LEAD";
        //竞拍保证金有无交，0 没有 1 有
        item.bailStatus = "0".equalsIgnoreCase(bailStatus) ? "NO" : "YES";
        item.type = "0".equalsIgnoreCase(auctionType) ? "ACUTION" : "BACKORDER";

        return item;
    }
}
