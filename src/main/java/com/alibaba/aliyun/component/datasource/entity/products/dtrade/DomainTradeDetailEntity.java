/*
 * Holds the full detail of one domain listing as strings, along with seller store and contact
 * fields and an extension holding display info. toTradeItem narrows it to a DomainTradeItemEntity.
 * In doing so it calls produceTypeTransfer, which turns the numeric product type string into the
 * type name the trade item carries.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dtrade;

public class DomainTradeDetailEntity {
    public String domainName;
    public String endTime;
    public String strPrice;
    public String strBailPrice;
    public String productType; //2:fixprice; 3:barginprice 4:Auction 5:fixprice_out 8:options
    public String strStartPrice;
    public String id;
    public String priceNegotiable;
    public String endTimeRemainingDay;
    public String publishTime;
    public String logo;

    public String idnDomain;
    public String punycode;
    public String name;
    public String regDate;
    public String deadDate;
    public String recommend;
    public String introduction;
    public String orgPlatForm;
    public String tag;
    public String qq;
    public String phone;
    public String dingding;
    public String description;
    public String create_date;
    public String update_date;
    public String store_key;
    public String store_limit_status;
    public String store_status;
    public String store_user_limit_status;
    public String store_view_count;
    public String store_phone;
    public String store_email;
    public String hasHoldPrice;
    public Integer orgType;

    public String viewCount;
    public Extend extendParam;


    /**
     * A name and value pair with an Integer order.
     */
    public static class ShowInfoItem {

        public String name;
        public String value;
        public Integer order;
    }

    /**
     * showInfo is kept as one string and is not parsed in this class.
     */
    public static class Extend {
        public String showInfo;
    }

    /**
     * The listing id fills aucSessionId, and the origin platform and type are carried over. Bail
     * price and sale id are left null, unlike the on-sale and seller entities.
     */
    public DomainTradeItemEntity toTradeItem(){
        DomainTradeItemEntity item = new DomainTradeItemEntity();
        item.domainName = this.domainName;
        item.aucSessionId = this.id;
        item.endDate = this.endTime;
        item.price = this.strPrice;
        item.type = produceTypeTransfer();
        item.orgPlatForm = this.orgPlatForm;
        item.orgType = this.orgType;
        return item;
    }

    /**
     * 交易类型, 4:竞拍; 2:一口价（万网）; 5:一口价（合作方）; 8:预释放
     */
    public String produceTypeTransfer(){
        // productType must be non-null, since a switch on a string dereferences it. Any code other
        // than 2, 3, 4, 5 or 8 falls through and returns null: "9" gives null, while "4" gives
        // AUCTION.
        String type = null;
        switch (productType){
            case "4":
                type = "AUCTION";
                break;
            case "2":
                type = "ALIYUN_FIXED_PRICE";
                break;
            case "5":
                type = "PARTNER_FIXED_PRICE";
                break;
            case "8":
                type = "BACKORDER";
                break;
            case "3":
                type = "BARGAIN_ONLINE";
                break;
        }
        return type;
    }

}
