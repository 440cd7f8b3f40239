package com.alibaba.aliyun.component.datasource.entity.products.dns.dns_new;

/**
 * Whois data; dates are raw strings, and dnsServers and statusList are wrappers that may stay
 * null.
 */
public class DomainWhoisEntity {
    public String requestId; //请求ID
    public String registrar;// 注册商
    public String registrationDate;// 注册时间
    public String expirationDate;// 过期时间
    public String registrantName;// 注册人
    public String registrantEmail;// 联系邮箱
    public DnsServer dnsServers;// 该域名使用的dns服务器
    public DomainStatus statusList;//域名状态数组

}
