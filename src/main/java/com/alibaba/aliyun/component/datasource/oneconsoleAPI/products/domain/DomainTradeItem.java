/*
 * Common trade-item shape that the toTradeItem methods of the auction, seller-bid, detail and
 * on-sale classes fill in. It also holds enums for trade types and for sort direction and sort
 * field codes.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain;

public class DomainTradeItem {
    public String aucSessionId;
    public String auctionStatus;
    public String buyerAuctionStatus;
    public String createDate;
    public String bailStatus;
    public String bailPrice;
    public String domainName;
    public String endDate;
    public String price;
    public String leadPrice;
    public String saleId;
    public String id;
    public String userId;
    public String freezeOrderNo;
    /**
     * Receives a TRADE_TYPE name, a fixed label or a raw productType code, depending on which
     * toTradeItem filled it.
     */
    public String type;//类型
    public String payEndTime;//付款结束时间
    public String updateDate;
    public String fakename;
    public String postponeAvailable;
    public String proxyPrice;
    public String orgPlatForm;
    public Integer orgType;
    public String suffix;

    public DomainTradeItem(){}

    /**
     * Each constant pairs a numeric code from 1 to 16, with no gaps, and a type string equal to
     * its own name. DomainTradeDetail.produceTypeTransfer maps code strings to the constant with
     * the matching number.
     */
    public enum TRADE_TYPE{
        BARGAIN_OFFLINE(1, "BARGAIN_OFFLINE"),
        ALIYUN_FIXED_PRICE(2, "ALIYUN_FIXED_PRICE"),
        BARGAIN_ONLINE(3, "BARGAIN_ONLINE"),
        AUCTION(4, "AUCTION"),//竞拍
        PARTNER_FIXED_PRICE(5, "PARTNER_FIXED_PRICE"),
        DOMAIN_PUSH(6, "DOMAIN_PUSH"),
        PREMIUM(7, "PREMIUM"),
        BACKORDER(8, "BACKORDER"),//候补
        PARTNER_AUCTION(9, "PARTNER_AUCTION"),
        VIOLATION_BUY(10, "VIOLATION_BUY"),
        RESERVED(11, "RESERVED"),
        BROKER(12, "BROKER"),
        BARGAIN_DOMAIN(13, "BARGAIN_DOMAIN"),
        FIXED_PRICE_TO_BROKER(14, "FIXED_PRICE_TO_BROKER"),
        INTL_PRERELEASE(15, "INTL_PRERELEASE"),//国际预发行域名
        FIXED_PRICE_SELECTED(16, "FIXED_PRICE_SELECTED");

        private int code;
        private String type;

        TRADE_TYPE(int code, String type){
            this.code = code;
            this.type = type;
        }

        public int getCode(){
            return this.code;
        }

        public String getType(){
            return this.type;
        }
    }

    /**
     * Sort direction codes; Default is -2, apart from the positive ascending and descending codes.
     */
    public enum SortType {
        Default(-2),
        Asc(1),
        Desc(2);

        private int type;

        SortType(int type){
            this.type = type;
        }
        public int getType(){
            return this.type;
        }
    }

    /**
     * Sort field codes, with the same -2 Default as SortType.
     */
    public enum  SortBy{
        Default(-2),
        Release_Time(1),        //发布时间排序
        End_Time(2),            //到期时间排序
        Price(3);              //价格排序

        private int type;

        SortBy(int t){
            this.type = t;
        }

        public int getType(){
            return this.type;
        }
    }
}
