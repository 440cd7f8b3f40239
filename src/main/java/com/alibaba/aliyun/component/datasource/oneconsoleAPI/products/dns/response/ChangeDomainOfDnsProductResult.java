/*
 * Reply to changing a product's domain, carrying the domain held before.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response;

public class ChangeDomainOfDnsProductResult {

    public String requestId;
    public String originalDomain;

}
