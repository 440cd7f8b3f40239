/*
 * Holds one domain's details: ids, group, name, punycode form, the aliDomain flag, instance,
 * version code and DNS server list.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns.dns_new;

public class DomainDetailEntity {
    public String requestId;
    public String groupId;
    public String groupName;
    public String domainName;
    public String domainId;
    public boolean aliDomain;
    public DnsServer dnsServers; //dns服务器列表
    public String instanceId;
    public String versionCode;
    public String punyCode;
}
