/*
 * Detail of one domain on sale. toTradeItem builds a DomainTradeItem from it, taking the type from
 * produceTypeTransfer, which turns the numeric productType string into a TRADE_TYPE name.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain;

public class DomainTradeDetail {
    public String id;
    public String productType;
    public String domainName;
    public String idnDomain;
    public String name;
    public String description;
    public String introduction;
    public String premium;
    // 是否认证
    public String store_limit_status;
    public String strBailPrice;
    public String strStartPrice;
    public String strPrice;
    public String endTime;
    public String dingding;
    public String tag;
    public String logo;
    public String phone;
    public String qq;
    public String hasHoldPrice;
    public String endTimeRemainingDay;
    public Integer orgType;
    public String orgPlatForm;
    public String punycode;
    public String store_user_limit_status;
    public String recommend;
    public String renewPrice;
    public String priceNegotiable;
    public String store_key;
    public String store_email;
    public String publishTime;
    public String regDate;
    public String deadDate;
    public String store_phone;
    public String store_status;
    public String store_view_count;
    public String viewCount;
    public Extend extendParam;
    public String create_date;
    public String update_date;
    public static class Extend{
        public String showInfo;
    }

    public static class ShowInfoItem{
        public Integer order;
        public boolean last;
        public String name;
        public String value;
    }


    /**
     * Maps the codes "2", "3", "4", "5", "8" and "16" to the TRADE_TYPE with the same number, so
     * "4" gives AUCTION; any other code returns null. productType must be non-null, because a
     * switch on a null String throws NullPointerException.
     */
    public String produceTypeTransfer(){
        switch (productType){
            case "2": return DomainTradeItem.TRADE_TYPE.ALIYUN_FIXED_PRICE.getType();
            case "3": return DomainTradeItem.TRADE_TYPE.BARGAIN_ONLINE.getType();
            case "4": return DomainTradeItem.TRADE_TYPE.AUCTION.getType();
            case "5": return DomainTradeItem.TRADE_TYPE.PARTNER_FIXED_PRICE.getType();
            case "8": return DomainTradeItem.TRADE_TYPE.BACKORDER.getType();
            case "16": return DomainTradeItem.TRADE_TYPE.FIXED_PRICE_SELECTED.getType();
            default:return null;
        }
    }

    /**
     * Uses id as aucSessionId and strPrice as price. bailPrice, saleId and the status fields are
     * left unset, and type is null for unmapped codes.
     */
    public DomainTradeItem toTradeItem(){
        DomainTradeItem item = new DomainTradeItem();
        item.domainName = domainName;
        item.aucSessionId = id;
        item.endDate = endTime;
        item.price = strPrice;
        item.type = produceTypeTransfer();
        item.orgPlatForm = orgPlatForm;
        item.orgType = orgType;

        return item;
    }
}
