/*
 * Original and trade prices as strings plus a nullable expireTime.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns;

public class DnsRenewPriceEntity {
    public String originPrice;
    public String tradePrice;
    public Long expireTime;
}
