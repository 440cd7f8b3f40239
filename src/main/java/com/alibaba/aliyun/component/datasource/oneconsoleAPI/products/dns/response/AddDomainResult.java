/*
 * Holds the reply to adding a domain: the request id, the domain's id, name and group, its DNS
 * servers and its puny code.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsServerType;

public class AddDomainResult {

    public String requestId;
    public String domainId;
    public String domainName;
    public String groupId;
    public String groupName;
    public DnsServerType dnsServers;
    public String punyCode;
}
