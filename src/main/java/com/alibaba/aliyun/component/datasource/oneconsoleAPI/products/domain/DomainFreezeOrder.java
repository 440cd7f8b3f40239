/*
 * Order number, domain and payment state for one freeze order, as public fields.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain;

public class DomainFreezeOrder {
    public String orderNo; //订单编号
    public String domainName;//域名
    public boolean needPay;
    public String payUrl;
}
