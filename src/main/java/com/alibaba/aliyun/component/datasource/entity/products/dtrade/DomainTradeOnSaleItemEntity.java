/*
 * Holds one on-sale listing, mostly as strings. It converts the listing to a DomainTradeItemEntity
 * and tells whether its end time equals one fixed far-future timestamp.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dtrade;

import android.text.TextUtils;

public class DomainTradeOnSaleItemEntity {
    public String constitute;
    public String createDate;
    public String currency;
    public String deadDate;
    public Integer domainLen;
    public String domainLimitStatus;
    public String domainName;
    public String endTime;
    public String holdPrice;
    public String id;
    public String introduction;
    public String price;
    public String productType;
    public String publishTime;
    public String recommend;
    public String regDate;
    public String saleId;
    public String saleStatus;
    public String shortName;
    public String startPrice;
    public String suffix;
    public String sysOpenStatus;
    public String tag;
    public String updateDate;
    public String userId;
    public String userLimitStatus;
    public String userOpenStatus;
    public Integer viewCount;
    public String bailPrice;
    public String priceNegotiable;


    public DomainTradeItemEntity toTradeItem(){
        DomainTradeItemEntity entity = new DomainTradeItemEntity();
        entity.domainName = this.domainName;
        entity.aucSessionId = this.id;
        entity.endDate = this.endTime;
        entity.price = this.price;
        entity.bailPrice = this.bailPrice;
        entity.saleId = this.saleId;
        // The product type is copied raw rather than mapped to a name, so type holds a code such
        // as "4" here. Auction status, bail status and pay end time stay null.
        entity.type = this.productType;
        return entity;
    }

    /**
     * This is an exact string match only. Null, or the same instant written in another format,
     * returns false.
     */
    public boolean isLongTerm(){
        return TextUtils.equals("9999-12-31 23:59:59",this.endTime);
    }

}
