/*
 * Seller-side auction record whose toTradeItem copies its ids, price, deposit and end time into a
 * DomainTradeItem, choosing the type from the numeric productType.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain;

public class DomainSellerBidAuctionDetail{
    //用户拍卖状态
    public Integer userOpenStatus;
    //用于出价的参数
    public String aucSessionId;
    //系统拍卖状态
    public Integer sysOpenStatus;
    /**
     * The boxed Integer and Boolean fields stay null when absent.
     */
    public Integer domainLen;
    public Integer productType;
    public String updateDate;
    public Integer sellerAuctionStatus;
    public String currency;
    public String constitute;
    public String domainName;
    public String suffix;
    public String saleId;
    public String price;
    public Integer domainLimitStatus;
    public Integer userLimitStatus;
    public String publishTime;
    public String introduction;
    public String startPrice;
    public String endTime;
    public String regDate;
    public String shortName;
    public Integer saleStatus;
    public String holdPrice;
    public Integer viewCount;
    public String tag;
    public String deadDate;
    public String confirmDate;
    public String createDate;
    public String bailPrice;
    public Boolean recommend;
    public String userId;

    public DomainTradeItem toTradeItem(){
        DomainTradeItem item = new DomainTradeItem();
        item.domainName = domainName;
        item.endDate = endTime;
        item.price = price;
        item.bailPrice = bailPrice;
        item.saleId = saleId;
        item.aucSessionId = aucSessionId;
        // productType must be non-null because intValue is called on it. A value of 4 gives the
        // auction label and any other value gives BACKORDER. The status fields are left unset.
        item.type = 4 == productType.intValue() ? "ACUTION" : "BACKORDER";

        return item;
    }


}
