/*
 * Carries a freeze order's number, domain, payment link and a flag for whether payment is still
 * needed.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dtrade;

public class DomainFreezeOrderEntity {
    public String orderNo;
    public String domainName;
    public String payUrl;
    public boolean needPay;
}
