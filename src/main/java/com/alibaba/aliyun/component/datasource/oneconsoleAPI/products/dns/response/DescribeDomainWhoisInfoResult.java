/*
 * Holds WHOIS details for a domain: its status strings wrapped in DomainStatus, its DNS servers,
 * registration and expiration dates as text, and the registrar and registrant fields.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsServerType;

import java.util.List;

public class DescribeDomainWhoisInfoResult {

    public String requestId;
    public DomainStatus statusList;
    public DnsServerType dnsServers;
    public String registrationDate;
    public String expirationDate;
    public String registrantEmail;
    public String registrar;
    public String registrantName;


    public static class DomainStatus {
        public List<String> status;
    }
}
