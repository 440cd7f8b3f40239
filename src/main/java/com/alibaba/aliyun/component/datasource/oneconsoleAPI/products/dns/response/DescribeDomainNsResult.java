/*
 * Holds a domain's name servers plus the includeAliDns and allAliDns flags.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response;

public class DescribeDomainNsResult {

    public DnsServer dnsServers;
    public boolean includeAliDns;
    public boolean allAliDns;
}
