/*
 * One domain listed for sale, with a check for an open-ended end time and a conversion to
 * DomainTradeItem.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain;

import android.text.TextUtils;

public class DomainTradeOnSaleItem {
    public String id;
    public String userId;
    public String saleId;
    public String productType;
    public String domainName;
    public String shortName;
    public String suffix;
    public String regDate;
    public String deadDate;
    public String introduction;
    public String tag;
    public String price;
    public String priceNegotiable;
    public String holdPrice;
    public Integer domainLen;
    public String startPrice;
    public String bailPrice;
    public String currency;
    public String updateDate;
    public String publishTime;
    public String endTime;
    public String createDate;
    public String constitute;
    public String recommend;
    public Integer viewCount;
    public String saleStatus;
    public String domainLimitStatus;
    public String userLimitStatus;
    public String sysOpenStatus;
    public String userOpenStatus;

    public DomainTradeOnSaleItem(){
    }

    /**
     * True only when endTime exactly equals the fixed far-future timestamp string; a null endTime
     * gives false.
     */
    public boolean isLongTerm(){
        return TextUtils.equals("9999-12-31 23:59:59", endTime);
    }


    /**
     * Uses id as aucSessionId and copies productType into type unchanged, without the code-to-name
     * mapping in DomainTradeDetail.produceTypeTransfer.
     */
    public DomainTradeItem toTradeItem(){
        DomainTradeItem item = new DomainTradeItem();
        item.domainName = domainName;
        item.aucSessionId = id;
        item.endDate = endTime;
        item.price = price;
        item.bailPrice = bailPrice;
        item.saleId = saleId;
        item.type = productType;

        return item;
    }
}
