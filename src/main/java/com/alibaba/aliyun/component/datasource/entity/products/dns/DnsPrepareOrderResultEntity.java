/*
 * Result of preparing an order: prices stay as decimal strings such as 190.0000, while period and
 * status are ints and expireTime is a long.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns;

/**
 * 预定域名信息
 */
public class DnsPrepareOrderResultEntity {
    /**
     * instanceId : BUY-201303017840078
     * originPrice : 190.0000
     * tradePrice : 190.0000
     * period : 12
     * expireTime : 1395705080000
     * status : 1
     * orderId : 201403250118053206
     */

    public String instanceId;
    public String originPrice;
    public String tradePrice;
    public int period;
    public long expireTime;
    public int status;
    public String orderId;


}
