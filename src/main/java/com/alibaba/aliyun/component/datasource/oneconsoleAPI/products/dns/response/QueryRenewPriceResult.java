/*
 * Renewal quote: original and trade prices as text, and a nullable expiry time.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response;

public class QueryRenewPriceResult {

    public Long expireTime;
    public String originPrice;
    public String tradePrice;

}
