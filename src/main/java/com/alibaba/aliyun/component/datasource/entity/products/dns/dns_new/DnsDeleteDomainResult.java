/*
 * Carries the request id and the domain name from a delete call.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns.dns_new;

public class DnsDeleteDomainResult {

    public String requestId;
    public String domainName;

}
