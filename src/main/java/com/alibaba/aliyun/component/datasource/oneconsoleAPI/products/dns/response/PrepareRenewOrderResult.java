/*
 * Holds a prepared renewal order: the instance, the period, original and trade prices as text, the
 * expiry, the status and the order id.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response;

public class PrepareRenewOrderResult {

    public String instanceId;
    public int period;
    public String originPrice;
    public String tradePrice;
    public long expireTime;
    public int status;
    public String orderId;
}
