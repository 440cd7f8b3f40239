/*
 * Carries the request id and the original domain returned by a change-domain call.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns.dns_new;

public class ChangeDomainOfDnsProductResult {

    public String requestId;
    public String originalDomain;

}
