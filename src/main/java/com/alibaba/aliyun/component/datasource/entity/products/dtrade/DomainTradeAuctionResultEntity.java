/*
 * Holds one domain auction result record as strings and boxed values, and can turn it into a
 * DomainTradeItem for code that works with trade items.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dtrade;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainTradeItem;

public class DomainTradeAuctionResultEntity {
    public String aucSessionId;
    public String bailPrice;
    public String createDate;
    public String deliveryDate;
    public String deliveryStatus;
    public String domainName;
    public String endDate;
    public String offerUserId;
    public String price;
    public String saleId;
    public String sellerAuctionStatus;
    public String sellerId;
    public String startPrice;
    public String suffix;
    public String orderNo;
    public String type;
    public String hasHoldPrice;
    public String holdPrice;
    public Integer postponeStatus;
    public Boolean aliyunDomain;

    /**
     * Copies domainName, aucSessionId, endDate, price, bailPrice, saleId and type into a new
     * DomainTradeItem; the other fields are not carried over.
     */
    public DomainTradeItem toTradeItem() {
        DomainTradeItem item = new DomainTradeItem();
        item.domainName = this.domainName;
        item.aucSessionId = this.aucSessionId;
        item.endDate = this.endDate;
        item.price = this.price;
        item.bailPrice = this.bailPrice;
        item.saleId = this.saleId;
        item.type = this.type;
        return item;
    }
}
