/*
 * Renewal price result for one domain, with separate regular and premium prices kept as strings.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain;

public class DomainRenewPrice {
    public String domainName;
    public String actionType;
    public String price; //非溢价域名
    public String premium; //溢价域名
    public String result;
}
